/*
 * The activity keeps one camera open only while three conditions hold together: the preview
 * surface exists, the CAMERA permission is granted, and no camera is already held. startCamera is
 * called from onResume, from surfaceCreated and from a granted permission result, and its guard
 * makes whichever call comes last the one that opens the camera. stopCamera is called from onPause
 * and surfaceDestroyed, and it releases the camera and clears mCamera so a later start can open it
 * again. Preview frames then go to onPreviewFrame, which ends the activity on the first frame that
 * decodes.
 */
package com.evrivex.pdf417;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;

import java.io.IOException;

/**
 * Shows the camera preview, decodes the first PDF417 code in its frames and returns its text to
 * MainActivity as the extra "Result".
 */
public class BarcodeScanActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code used for the single permission request this activity makes.
     */
    private static final int REQUEST_CAMERA = 1;
    public static final String TAG = "BarcodeScanActivity";

    /**
     * Null whenever no camera is held; only startCamera assigns it and only stopCamera releases
     * and clears it.
     */
    private Camera mCamera;
    private SurfaceHolder mHolder; // Not null while the preview surface exists.
    /**
     * One reader is reused for every preview frame.
     */
    private final PDF417Reader mReader = new PDF417Reader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);

        // Until the user answers, startCamera returns early at its permission check, so the camera
        // is first opened from onRequestPermissionsResult.
        if(!hasCameraPermission())
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    private boolean hasCameraPermission(){
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sin permiso no hay camara: se cierra sin resultado.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startCamera();
        else
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the surface does not exist yet and this call returns early; after a
        // pause with the surface kept, the camera is reopened here.
        startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder must be stored before startCamera, which returns early while mHolder is null.
        mHolder = holder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder first stops a later permission grant from opening the camera onto a
        // destroyed surface.
        mHolder = null;
        stopCamera();
    }

    private void startCamera(){
        if(mCamera != null || mHolder == null || !hasCameraPermission())
            return;
        // Camera.open() returns null when the device has no back-facing camera, so the activity
        // then just shows an empty preview.
        mCamera = Camera.open();
        if(mCamera == null)
            return;
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            // A failure here is only logged; the callback is still set and the preview is still
            // started.
            Log.e(TAG, "Preview display failed", e);
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    private void stopCamera(){
        if(mCamera == null)
            return;
        // The callback is removed first so that no frame reaches onPreviewFrame, which reads the
        // camera's parameters, after the camera is released.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Los frames llegan en NV21: basta el plano de luminancia.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decode throws a ReaderException when no code is found or it fails to read; on
            // success the text is returned under the extra "Result".
            String codigo = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra("Result", codigo));
            finish();
        } catch (ReaderException e) {
            // No hay codigo en este frame: se espera el siguiente.
        }
    }
}
