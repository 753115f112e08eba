/*
 * Classifies scanned barcode text as a driving licence or an identity card and splits it into
 * Licencia or Cedula fields. detectarTipoDocumento picks the parser, and each parser runs
 * cleanCode, splits on whitespace and reads fields by position. A parser returns null when a
 * needed field is too short.
 */
package com.evrivex.pdf417;

import android.util.Log;

import java.util.Arrays;

public class Documento {

    public static final int LICENCIA = 1001;
    public static final int CEDULA = 1002;
    public static final int NO_CONOCIDO = 1040;

    public static int detectarTipoDocumento(String codigo){
        // Category codes are tested first, so raw text holding both "A1" and "+" counts as a
        // licence.
        if(codigo.contains("A1") || codigo.contains("A2") || codigo.contains("B1") || codigo.contains("C1") ||
                codigo.contains("B2") || codigo.contains("C2"))
            return LICENCIA;
        else if(codigo.contains("+") || codigo.contains("-"))
            return CEDULA;
        return NO_CONOCIDO;
    }

    /**
     * Only text up to and including the first "+", or else the first "-", is parsed. Its last
     * field, such as "0F19850312A+", gives sex 'F', date "19850312" and RH "2A+", which is trimmed
     * to "A+".
     */
    public static Cedula procesarCedula(String codigo){
        Cedula cedula = new Cedula();
        codigo = cleanCode(codigo);

        String header = "";

        if(codigo.contains("+") )
            header = codigo.substring(0, codigo.indexOf("+")+1);
        else
            header = codigo.substring(0, codigo.indexOf("-")+1);

        int index = 0;
        String campos[] = header.split("\\s+");
        if(campos.length < 5 || campos[campos.length-1].length() < 10)
            return null;

        cedula.setFechaNacimiento(campos[campos.length-1].substring(2, 10));

        cedula.setSexo((campos[campos.length-1].charAt(1) == 'F') ? "Femenino" : "Masculino");
        cedula.setRh(campos[campos.length-1].substring(campos[campos.length-1].length()-3, campos[campos.length-1].length()));
        if(cedula.getRh().charAt(0) >= '0' && cedula.getRh().charAt(0) <= '9')
            cedula.setRh(cedula.getRh().substring(1, cedula.getRh().length()));

        // Scanning "0012345678ABC" back to its last digit (index 9) gives surname "ABC" and number
        // "0012345678", which is later stripped of its two leading zeros.
        index = campos[2].length()-1;

        while((index >= 0) && (campos[2].charAt(index) < '0' || campos[2].charAt(index) > '9')){
            index--;
        }
        // Fewer than ten characters up to the last digit, or no digit at all (index -1), leave no
        // room for the ten-character number.
        if(index < 9)
            return null;
        cedula.setApellido1(campos[2].substring(index+1, campos[2].length()));
        cedula.setNumero(campos[2].substring(index-9, index+1));
        if(cedula.getNumero().charAt(0) == '0' && cedula.getNumero().charAt(1) == '0')
            cedula.setNumero(cedula.getNumero().substring(2, cedula.getNumero().length()));

        cedula.setApellido2(campos[3]);
        cedula.setNombre1(campos[4]);

        if(campos.length == 7)
            cedula.setNombre2(campos[5]);

        return cedula;
    }

    public static Licencia procesarLicencia(String codigo){
        Licencia licencia = new Licencia();

        Log.v("Tarjeta", codigo);
        codigo = cleanCode(codigo);
        Log.v("Tarjeta", codigo);
        String campos[] = codigo.split("\\s+");
        if(campos[0].length() < 2)
            return null;

        // Leading zeros are removed, but one is kept if all the characters are zeros, so
        // "0001234A2" gives number "1234" and category "A2".
        licencia.setNumero(campos[0].substring(0, campos[0].length()-2).replaceFirst("^0+(?!$)", ""));
        String categorias[] = new String[3];
        categorias[0] = campos[0].substring(campos[0].length()-2, campos[0].length());

        int index = 1;
        // At most two more categories are read, stopping at a "C" field or the last field. Only
        // the filled slots are kept.
        while(index <= 2 && index < campos.length) {
            if(campos[index].equals("C"))
                break;
            categorias[index] = campos[index];
            index++;
        }
        licencia.setCategorias(Arrays.copyOf(categorias, index));

        // Skips one field past the categories, which is the "C" marker when the loop stopped on
        // it.
        index++;
        if((index < campos.length))
            licencia.setApellido1(campos[index]);

        index++;
        if((index < campos.length))
            licencia.setApellido2(campos[index]);

        index++;
        if((index < campos.length))
            licencia.setNombre1(campos[index]);

        index++;
        if((index < campos.length) && campos[index].length() > 2)
            licencia.setNombre2(campos[index]);

        return licencia;
    }

    public static String cleanCode(String code){
        code = code.replaceAll("Ã‘", "Ñ");
        // Each run of characters other than letters, digits, '+', '-' and '_' becomes one space,
        // so the parsers can split fields on whitespace.
        code = code.replaceAll("[^\\p{Alpha}\\p{Digit}\\+\\-\\_]+", " ");
        return code;
    }
}
