/*
 * Holds the fields read from a driving licence as strings, with the licence categories kept as an
 * array in the order they appear in the code. The setters store the values and the getters return
 * them unchanged.
 */
package com.evrivex.pdf417;

import java.util.Arrays;

/**
 * Campos de una licencia de conducción, llenados por Documento.procesarLicencia.
 */
public class Licencia {

    private String nombre1;
    private String nombre2;
    private String apellido1;
    private String apellido2;
    /**
     * Leading zeros are dropped; a number made only of zeros is kept as the single digit "0".
     */
    private String numero;
    /**
     * Categories in code order, such as {"C1", "B2", "A1"}.
     */
    private String categorias[];

    public String getNombre1() { return nombre1; }
    public void setNombre1(String nombre1) { this.nombre1 = nombre1; }

    public String getNombre2() { return nombre2; }
    public void setNombre2(String nombre2) { this.nombre2 = nombre2; }

    public String getApellido1() { return apellido1; }
    public void setApellido1(String apellido1) { this.apellido1 = apellido1; }

    public String getApellido2() { return apellido2; }
    public void setApellido2(String apellido2) { this.apellido2 = apellido2; }

    public String getNumero() { return numero; }
    public void setNumero(String numero) { this.numero = numero; }

    public String[] getCategorias() { return categorias; }
    /**
     * The array reference itself is stored, so later changes the caller makes to it show through
     * getCategorias.
     */
    public void setCategorias(String[] categorias) { this.categorias = categorias; }

    @Override
    public String toString() {
        // Arrays.toString renders {"A2", "B1"} as "[A2, B1]", the same text the card shows; a null
        // array prints as "null".
        return "Licencia{nombre1=" + nombre1 + ", nombre2=" + nombre2 + ", apellido1=" + apellido1 +
                ", apellido2=" + apellido2 + ", numero=" + numero +
                ", categorias=" + Arrays.toString(categorias) + "}";
    }
}
