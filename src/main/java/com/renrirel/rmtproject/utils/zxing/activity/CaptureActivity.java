/*
 * Scans a QR code from the camera preview. onResume opens the camera, shows its preview on the
 * SurfaceView and receives every frame; onPause stops and releases the camera. Each frame is
 * decoded by one reused QRCodeReader, and frames with no code are skipped. The first decoded text
 * is returned to the caller with the result code and extra key below, after which scanned blocks
 * further frames.
 */
package com.renrirel.rmtproject.utils.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renrirel.rmtproject.R;

import java.io.IOException;

/**
 * 扫描二维码：打开后置摄像头，逐帧识别，识别成功后以 resultCode 161 返回 "qr_scan_result"。
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {

    public static final int RESULT_CODE_QR_SCAN = 161;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";

    private SurfaceView previewView;
    private Camera camera;
    /**
     * Reused across frames and reset after every decode attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Set before finish so frames still queued after a result cannot deliver a second one.
     */
    private boolean scanned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        previewView = (SurfaceView) findViewById(R.id.capture_preview_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() with no id opens the first back-facing camera. Frame callbacks then arrive
        // on this main thread's looper.
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(previewView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release so no frame is delivered to a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (scanned || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The default preview format, NV21, starts with the width*height luminance plane that this
        // source reads. The crop is the whole frame, not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result result;
        try {
            result = reader.decode(bitmap);
        } catch (ReaderException e) {
            // 本帧没有识别到二维码，继续扫描
            return;
        } finally {
            // Runs on success and on failure, so the reader starts clean for the next frame.
            reader.reset();
        }
        scanned = true;
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_KEY_QR_SCAN, result.getText());
        // Result code 161 is used instead of RESULT_OK, so callers must check for
        // RESULT_CODE_QR_SCAN.
        setResult(RESULT_CODE_QR_SCAN, intent);
        finish();
    }
}
