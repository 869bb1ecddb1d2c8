/*
 * Stacks a SurfaceView for the camera preview with a ViewFinderView on top. startCamera and
 * surfaceCreated each start the preview only once the other has happened, so either order works.
 * Frames come one at a time through the one-shot callback: onPreviewFrame hands each frame to a
 * new thread, and decodeFrame posts the outcome to the main thread, which either asks for one more
 * frame or stops the camera and calls the handler. The worker thread never reads the camera field;
 * only the posted runnable does.
 */
package com.lorrivex.smartshow.qrcode.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorrivex.smartshow.qrcode.barcodescanner.core.IViewFinder;

import java.io.IOException;

/**
 * QR scanner view: the back camera's preview under a viewfinder frame. Preview frames are decoded
 * off the main thread, one at a time; the first QR code found stops the camera and goes to the
 * ResultHandler on the main thread. Call startCamera() again to scan once more.
 */
public class ZXingScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    /**
     * Carries each decode outcome back to the main thread, where the camera field and the handler
     * are used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView preview;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; the preview starts only while this is true
     * and a camera is open.
     */
    private boolean surfaceReady;
    /**
     * Has to be set before a code is found, because the result branch calls it without a null
     * check.
     */
    private ResultHandler resultHandler;

    public ZXingScannerView(Context context) {
        this(context, null);
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview);
        // Added second, so it draws above the preview surface.
        addView(new ViewFinderView(context));
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        // With no argument, Camera.open opens the first back-facing camera.
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // Continuous focus is set only when the camera lists it; otherwise the default parameters
        // stay.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Rotates only the on-screen preview by 90 degrees for portrait; the frame bytes keep the
        // sensor's own orientation.
        camera.setDisplayOrientation(90);
        // If the surface does not exist yet, surfaceCreated starts the preview later.
        if (surfaceReady) {
            startPreview();
        }
    }

    public void stopCamera() {
        if (camera != null) {
            // The callback is cleared before release, so no further frame arrives for a released
            // camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // A null field tells a pending decode runnable not to ask for another frame.
            camera = null;
        }
    }

    private void startPreview() {
        try {
            // A failed setPreviewDisplay is only logged, and startPreview still runs.
            camera.setPreviewDisplay(preview.getHolder());
        } catch (IOException e) {
            Log.e("ZXingScannerView", "setPreviewDisplay", e);
        }
        camera.startPreview();
        // Delivers exactly one frame. decodeFrame asks for the next one only after finishing, so
        // frames never pile up.
        camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Covers the case where startCamera ran before the surface existed.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            // The camera stays open without a surface, and the next surfaceCreated restarts the
            // preview on it.
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The size is read now, on the callback thread, and captured for the worker.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        // A new thread per frame; because delivery is one-shot, only one decode thread runs at a
        // time.
        new Thread() {
            @Override
            public void run() {
                decodeFrame(data, size.width, size.height);
            }
        }.start();
    }

    /**
     * Decodes one NV21 preview frame (only its luminance plane is read). A result is delivered on
     * the main thread; with no result, the next camera frame is requested.
     */
    public void decodeFrame(byte[] data, int width, int height) {
        Result result = null;
        try {
            // Reads the first width*height bytes as luminance: a 640x480 frame uses bytes 0 to
            // 307199 and skips the chroma after them. The crop is the whole frame, and false means
            // no mirroring. ReaderException covers not-found, checksum and format failures, and
            // each of them counts as no code.
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (ReaderException e) {
            // no QR code in this frame
        }
        final Result rawResult = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // No result re-arms the one-shot callback unless stopCamera ran in the meantime.
                if (rawResult == null) {
                    if (camera != null) {
                        camera.setOneShotPreviewCallback(ZXingScannerView.this);
                    }
                } else {
                    // The camera stops before the handler runs, so the handler can call
                    // startCamera to scan again.
                    stopCamera();
                    resultHandler.handleResult(rawResult);
                }
            }
        });
    }

    /** Dims the preview outside a centred square where the code should be held. */
    private static class ViewFinderView extends View implements IViewFinder {
        private final Paint paint = new Paint();
        private Rect framingRect;

        ViewFinderView(Context context) {
            super(context);
        }

        @Override
        public void setupViewFinder() {
            // The side is three fifths of the shorter edge: on a 1080x1920 view it is 648, which
            // leaves 216 on each side and 636 above.
            int side = Math.min(getWidth(), getHeight()) * 3 / 5;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }

        @Override
        public Rect getFramingRect() {
            return framingRect;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Recomputed on every size change, so onDraw gets a frame that matches the current
            // size.
            setupViewFinder();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Four dim bands, above, left, right and below, leave the framing square itself clear.
            Rect frame = getFramingRect();
            paint.setStyle(Paint.Style.FILL);
            // ARGB black with alpha 0x60 out of 0xFF, so the preview shows through.
            paint.setColor(0x60000000);
            canvas.drawRect(0, 0, getWidth(), frame.top, paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
            paint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on the rectangle's edge, so half of its 4 pixels fall inside the
            // frame.
            paint.setStrokeWidth(4);
            paint.setColor(Color.GREEN);
            canvas.drawRect(frame, paint);
        }
    }
}
