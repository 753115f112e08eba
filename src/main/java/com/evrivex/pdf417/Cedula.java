/*
 * Holds the fields read from a citizenship card as plain strings, set one by one and read back
 * through getters. The values arrive already converted, for example spelled-out sex and a
 * digit-only birth date, so readers print them as they are.
 */
package com.evrivex.pdf417;

/**
 * Campos de una cédula de ciudadanía, llenados por Documento.procesarCedula.
 */
public class Cedula {

    private String nombre1;
    /**
     * Null when the card carries only one given name.
     */
    private String nombre2;
    private String apellido1;
    private String apellido2;
    /**
     * Held without the card's leading zeros; the scanned digits 0012345678 are shown as 12345678.
     */
    private String numero;
    /**
     * Blood group and sign together, such as "O+" or "AB-".
     */
    private String rh;
    /**
     * Spelled out as "Masculino" or "Femenino", not as the card's single letter.
     */
    private String sexo;
    /**
     * Eight digits, year then month then day, such as 19850312.
     */
    private String fechaNacimiento;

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

    public String getRh() { return rh; }
    public void setRh(String rh) { this.rh = rh; }

    public String getSexo() { return sexo; }
    public void setSexo(String sexo) { this.sexo = sexo; }

    public String getFechaNacimiento() { return fechaNacimiento; }
    public void setFechaNacimiento(String fechaNacimiento) { this.fechaNacimiento = fechaNacimiento; }

    @Override
    public String toString() {
        // Fields that were never set are printed as "null".
        return "Cedula{nombre1=" + nombre1 + ", nombre2=" + nombre2 + ", apellido1=" + apellido1 +
                ", apellido2=" + apellido2 + ", numero=" + numero + ", rh=" + rh + ", sexo=" + sexo +
                ", fechaNacimiento=" + fechaNacimiento + "}";
    }
}
