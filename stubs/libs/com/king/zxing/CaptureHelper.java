/* Stand-in for zxing-lite 1.x (com.king.zxing; Maven serves only 2.x/3.x, another API): shows the back camera's
   preview and reads codes from its frames with zxing core. The tuning options of the real scanner (vibration,
   full-screen, vertical codes, auto zoom, pinch zoom) are accepted and ignored: the whole frame is always read. */
package com.king.zxing;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.king.zxing.camera.CameraManager;
import com.king.zxing.util.CodeUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptureHelper implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final SurfaceView surfaceView;
    private final CameraManager cameraManager = new CameraManager();
    private final BeepManager beepManager = new BeepManager();
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private OnCaptureCallback onCaptureCallback;
    private boolean continuousScan;
    private boolean hasSurface, resumed;

    /**
     * The fragment and viewfinder arguments are not used in this stub. The library's helper uses
     * the viewfinder to draw the scan frame and the found result points.
     */
    public CaptureHelper(Fragment fragment, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        this.surfaceView = surfaceView;
    }

    public void onCreate() {
        surfaceView.getHolder().addCallback(this);
    }

    public void onResume() {
        resumed = true;
        if (hasSurface) {
            cameraManager.open(surfaceView.getHolder(), this);
        }
    }

    public void onPause() {
        resumed = false;
        cameraManager.close();
    }

    public void onDestroy() {
        decoder.shutdownNow();
    }

    public CaptureHelper vibrate(boolean vibrate) {
        return this;
    }

    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        return this;
    }

    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        return this;
    }

    public CaptureHelper supportAutoZoom(boolean supportAutoZoom) {
        return this;
    }

    /**
     * Keep reading after a result; otherwise reading stops until restartPreviewAndDecode.
     */
    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    public BeepManager getBeepManager() {
        return beepManager;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback onCaptureCallback) {
        this.onCaptureCallback = onCaptureCallback;
        return this;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void restartPreviewAndDecode() {
        cameraManager.requestFrame(this);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (data == null || decoder.isShutdown()) return;
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final String text = CodeUtils.decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
                surfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text == null) {
                            cameraManager.requestFrame(CaptureHelper.this);
                            return;
                        }
                        beepManager.playBeep();
                        if (onCaptureCallback != null) {
                            onCaptureCallback.onResultCallback(text);
                        }
                        if (continuousScan) {
                            cameraManager.requestFrame(CaptureHelper.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (resumed) {
            cameraManager.open(holder, this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        cameraManager.close();
    }
}
