/*
 * Robolectric tests that drive MainActivity by clicking its scan button and feeding it scan
 * results, then check which card rows are visible and what text they hold. Other tests build
 * BarcodeScanActivity from the recorded scan intent and feed frames through the shadow camera, so
 * these tests exercise the two activities together. A new main is built before every test.
 * clickScan must run before any receiveResult call, because it stores the intent that main
 * started. openScanner also sets scanner and camera for the test that called it.
 */
package com.evrivex.pdf417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Expected to show number 12345678, categories [A2, B1], surnames PEREZ GOMEZ and given names
     * JUAN CARLOS.
     */
    static final String LICENCIA = "000012345678A2 B1 C PEREZ GOMEZ JUAN CARLOS";
    /**
     * Expected to show number 12345678, Masculino, 19850312, O+ and the same names as the licence.
     */
    static final String CEDULA = "PubDSK_1 0234 0012345678PEREZ GOMEZ JUAN CARLOS 0M19850312760015O+";

    private MainActivity main;
    private Intent scanIntent;
    private ActivityController<BarcodeScanActivity> scanner;
    private Camera camera;

    @Before
    public void start() {
        // setup() runs create, start and resume, so the views exist before any lookup.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void clickScan() {
        main.findViewById(R.id.scanButton).performClick();
        // The recorded intent is what receiveResult must match for main's onActivityResult to run.
        scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private void scanReturns(int resultCode, Intent data) {
        clickScan();
        // Delivers the result as if the scanner had returned it, without running the scanner.
        shadowOf(main).receiveResult(scanIntent, resultCode, data);
    }

    private void scanned(String codigo) {
        scanReturns(Activity.RESULT_OK, new Intent().putExtra("Result", codigo));
    }

    @Test
    public void startsWithScanButtonAndCardHidden() {
        assertTrue(shown(R.id.scanButton));
        assertFalse(shown(R.id.documentoCard));
        clickScan();
        assertEquals(BarcodeScanActivity.class.getName(), scanIntent.getComponent().getClassName());
    }

    @Test
    public void showsLicence() {
        scanned(LICENCIA);
        assertTrue(shown(R.id.documentoCard));
        assertEquals("Licencia de Conducci\u00f3n", text(R.id.textViewDocTypeText));
        assertEquals("JUAN CARLOS", text(R.id.textViewNombresText));
        assertEquals("PEREZ GOMEZ", text(R.id.textViewApellidosText));
        assertEquals("12345678", text(R.id.textViewNumeroText));
        assertTrue(shown(R.id.textViewCategorias));
        assertEquals("[A2, B1]", text(R.id.textViewCategoriasText));
        assertFalse(shown(R.id.textViewRhText));
    }

    @Test
    public void showsCedulaAndHidesTheLicenceRows() {
        // Scanning a licence first checks that the licence-only rows are hidden when the card is
        // reused.
        scanned(LICENCIA);
        scanned(CEDULA);
        assertEquals("C\u00e9dula de ciudadania", text(R.id.textViewDocTypeText));
        assertEquals("JUAN CARLOS", text(R.id.textViewNombresText));
        assertEquals("PEREZ GOMEZ", text(R.id.textViewApellidosText));
        assertEquals("12345678", text(R.id.textViewNumeroText));
        assertEquals("O+", text(R.id.textViewRhText));
        assertEquals("Masculino", text(R.id.textViewSexoText));
        assertEquals("19850312", text(R.id.textViewFechaText));
        assertTrue(shown(R.id.textViewFecha));
        assertFalse(shown(R.id.textViewCategoriasText));
    }

    @Test
    public void unknownCodeShowsSnackbarAndNoCard() {
        // The licence scan makes the card visible first, so the assertion shows the unknown code
        // hides it again.
        scanned(LICENCIA);
        scanned("HOLA MUNDO");
        // The Snackbar text only appears after the queued main-looper work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(R.id.documentoCard));
        assertEquals("Documento no encontrado.",
                ((TextView) main.findViewById(android.support.design.R.id.snackbar_text)).getText());
    }

    private BarcodeScanActivity openScanner() {
        // Granting the permission beforehand keeps onCreate from requesting it and lets
        // startCamera pass its permission check.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        clickScan();
        scanner = Robolectric.buildActivity(BarcodeScanActivity.class, scanIntent).setup();
        BarcodeScanActivity scan = scanner.get();
        // The system reports the preview surface once it is ready.
        ViewGroup content = scan.findViewById(android.R.id.content);
        // Robolectric never creates the surface, so this call is what makes startCamera open the
        // camera; the surface view is the content's only child.
        scan.surfaceCreated(((SurfaceView) content.getChildAt(0)).getHolder());
        // The private field is read because the activity does not expose its camera.
        camera = ReflectionHelpers.getField(scan, "mCamera");
        return scan;
    }

    /** An NV21 frame of the camera's preview size, white, holding the PDF417 code of text if any. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 buffer holds a full Y plane and half as many chroma bytes, so 640x480 needs
        // 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // White luminance everywhere; the chroma bytes stay 255 and are ignored by the luminance
        // source.
        java.util.Arrays.fill(frame, (byte) 255);
        if (text != null) {
            BitMatrix code = new PDF417Writer().encode(text, BarcodeFormat.PDF_417, size.width, size.height);
            // Both loops are clamped so an encoded matrix larger than the frame is cut off instead
            // of overrunning the buffer.
            for (int y = 0; y < Math.min(size.height, code.getHeight()); y++)
                for (int x = 0; x < Math.min(size.width, code.getWidth()); x++)
                    if (code.get(x, y))
                        frame[y * size.width + x] = 0;
        }
        return frame;
    }

    @Test
    public void scannerDecodesCameraFrameAndCardShowsIt() throws Exception {
        BarcodeScanActivity scan = openScanner();
        // Calls the activity's onPreviewFrame with this frame and the shadow camera.
        shadowOf(camera).invokePreviewCallback(frame(camera, LICENCIA));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // Forwards the scanner's own result intent to main, so both ends of the exchange are
        // checked.
        shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertTrue(shown(R.id.documentoCard));
        assertEquals("[A2, B1]", text(R.id.textViewCategoriasText));
    }

    @Test
    public void scannerWaitsOnFramesWithoutCodeAndBackingOutReturnsNothing() throws Exception {
        BarcodeScanActivity scan = openScanner();
        // A blank frame makes decode throw a ReaderException, which is swallowed, so the scanner
        // keeps running.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertFalse(scan.isFinishing());
        scan.onBackPressed();
        // Leaving without a decode reports RESULT_CANCELED with no data.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        assertNull(shadowOf(scan).getResultIntent());
        // Pausing runs stopCamera, which releases the shadow camera.
        scanner.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void scannerAsksForCameraAndClosesWhenRefused() {
        // Built without a grant, so onCreate makes the permission request checked below.
        BarcodeScanActivity scan = Robolectric.buildActivity(BarcodeScanActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(scan).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // A denial makes the activity finish without setting a result intent.
        scan.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scan.isFinishing());
        assertNull(shadowOf(scan).getResultIntent());
    }
}
