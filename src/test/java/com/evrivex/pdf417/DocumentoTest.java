package com.evrivex.pdf417;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentoTest {

    @Test
    public void licenceTokenWinsOverSignAndOthersAreUnknown() {
        assertEquals(Documento.LICENCIA, Documento.detectarTipoDocumento("0123C2 O+"));
        assertEquals(Documento.CEDULA, Documento.detectarTipoDocumento("PEREZ AB-"));
        assertEquals(Documento.NO_CONOCIDO, Documento.detectarTipoDocumento("HOLA MUNDO"));
    }

    @Test
    public void cedulaHeaderEndsAtMinusWithSixFields() {
        Cedula c = Documento.procesarCedula("PubDSK_1 0234 1234567890DIAZ RUIZ ANA 0F19900101AB- 99 ZZ");
        assertEquals("1234567890", c.getNumero());
        assertEquals("DIAZ", c.getApellido1());
        assertEquals("RUIZ", c.getApellido2());
        assertEquals("ANA", c.getNombre1());
        assertNull(c.getNombre2());
        assertEquals("Femenino", c.getSexo());
        assertEquals("19900101", c.getFechaNacimiento());
        assertEquals("AB-", c.getRh());
        assertNull(Documento.procesarCedula("PEREZ AB-"));
        assertNull(Documento.procesarCedula("A B 1C D 0F19900101AB-"));
    }

    @Test
    public void licenceWithThreeCategoriesAllZeroNumberAndShortSecondName() {
        Licencia l = Documento.procesarLicencia("000C1\u0000B2 A1 C DIAZ RUIZ ANA DE");
        assertEquals("0", l.getNumero());
        assertArrayEquals(new String[]{"C1", "B2", "A1"}, l.getCategorias());
        assertEquals("DIAZ", l.getApellido1());
        assertEquals("ANA", l.getNombre1());
        assertNull(l.getNombre2());
        assertArrayEquals(new String[]{"A2", "B1"}, Documento.procesarLicencia("12A2 B1").getCategorias());
        assertNull(Documento.procesarLicencia("x A2"));
    }
}
