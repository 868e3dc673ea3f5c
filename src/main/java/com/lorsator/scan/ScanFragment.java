/*
 * Hosts a camera preview that decodes scanned codes through the library's CaptureHelper and passes
 * each decoded string to onResult. When the view is created it requests the camera permission; if
 * granted, init builds and configures the helper, and if denied, it shows a toast and finishes the
 * activity. Lifecycle, flash and scanning calls reach the helper only after it exists. It can also
 * pick a gallery image after the storage permission is granted, decode it on a background thread
 * and post the result to the same callback.
 */
package com.lorsator.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;
import com.king.zxing.util.CodeUtils;

public class ScanFragment extends Fragment {
    private View rootView;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private CaptureHelper mCaptureHelper;
    /**
     * When false, decoded results are dropped, although the helper keeps scanning because
     * continuous scanning is on.
     */
    private boolean isScanning = true;

    // 扫描回调
    private LoeScan.OnStringCallback onResult;

    public static ScanFragment newInstance() {
        ScanFragment fragment = new ScanFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.scan_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        surfaceView = rootView.findViewById(R.id.surfaceView);
        viewfinderView = rootView.findViewById(R.id.viewfinderView);

        // The helper is created only after the grant, so until then mCaptureHelper is null and the
        // lifecycle forwarding, flash and setScanning methods do nothing.
        PermissionUtil.request(getActivity(), PermissionUtil.CAMERA, new PermissionUtil.OnPermissionCallback() {
            @Override
            public void onOk() {
                init();
            }

            @Override
            public void onError() {
                Toast.makeText(getContext(),"缺少相机权限", Toast.LENGTH_SHORT).show();
                finishOut();
            }
        });
    }

    // init
    private void init() {
        // When the permission is already granted, onOk runs synchronously inside onViewCreated, so
        // the helper exists before onResume forwards to it.
        mCaptureHelper = new CaptureHelper(this, surfaceView, viewfinderView);

        // 初始化
        mCaptureHelper.onCreate();
        //设置是否需要识别震动效果
        mCaptureHelper.vibrate(false);
        //设置是否需要全屏扫码
        mCaptureHelper.fullScreenScan(true);
        //设置是否支持扫描识别竖屏条码
        mCaptureHelper.supportVerticalCode(true);
        //设置是否支持自动缩放
        mCaptureHelper.supportAutoZoom(false);
        //设置是否支持多次扫码
        mCaptureHelper.continuousScan(true);

        //设置是否播放提示音
        mCaptureHelper.getBeepManager().setPlayBeep(true);

        mCaptureHelper.setOnCaptureCallback(new OnCaptureCallback() {
            // 识别回调
            @Override
            public boolean onResultCallback(String result) {
                // Returns true in every case, including when the result is dropped; a null result
                // is delivered as an empty string.
                if (isScanning && onResult != null) {
                    onResult.onString(result == null ? "" : result);
                }
                return true;
            }
        });

        // 事件处理
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwards every touch to the helper and returns false so the event is not
                // consumed.
                mCaptureHelper.onTouchEvent(event);
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCaptureHelper != null) {
            mCaptureHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCaptureHelper != null) {
            mCaptureHelper.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCaptureHelper != null) {
            mCaptureHelper.onDestroy();
        }
    }

    /**
     * Finishes the activity first, then runs the optional exit hook with that same activity.
     */
    public void finishOut() {
        getActivity().finish();
        if (LoeScan.onDestroyAnimate != null) {
            LoeScan.onDestroyAnimate.onOut(getActivity());
        }
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public boolean isScanning() {
        return isScanning;
    }

    /**
     * Does nothing before init, so the flag cannot change before the camera exists. The beep
     * follows the flag, and turning scanning back on restarts preview and decoding.
     */
    public void setScanning(boolean scanning) {
        if (mCaptureHelper == null) return;
        isScanning = scanning;
        mCaptureHelper.getBeepManager().setPlayBeep(isScanning);
        if (isScanning) {
            mCaptureHelper.restartPreviewAndDecode();
        }
    }

    // 获取状态栏高度
    private int getStatusHeight() {
        int statusHeight = 0;
        int rid = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M && rid > 0) {
            //根据资源ID获取响应的尺寸值
            statusHeight = getResources().getDimensionPixelSize(rid);
        }

        return statusHeight;
    }

    // 关闭闪光灯
    private void offFlash() {
        if (mCaptureHelper == null) return;
        // Reads the open camera's current parameters, changes only the flash mode and writes them
        // back.
        Camera camera = mCaptureHelper.getCameraManager().getOpenCamera().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    // 打开闪光灯
    public void openFlash() {
        if (mCaptureHelper == null) return;
        // Torch mode keeps the light on steadily until offFlash sets it back to off.
        Camera camera = mCaptureHelper.getCameraManager().getOpenCamera().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
    }

    // 打开相册
    public void clickAlbum() {
        PermissionUtil.request(getActivity(), PermissionUtil.STORAGE, new PermissionUtil.OnPermissionCallback() {
            @Override
            public void onOk() {
                Intent intent;
                if ("Xiaomi".equals(Build.MANUFACTURER)) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                } else {
                    intent = new Intent(Intent.ACTION_PICK, Images.Media.EXTERNAL_CONTENT_URI);
                }
                intent.setDataAndType(Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                ScanResultUtil.startResult(getActivity(), intent, new ScanResultUtil.OnActivityResultListener() {
                    @Override
                    public void onActivityResult(int resultCode, Intent intent) {
                        // Cancelled picks and picks that return no data are ignored.
                        if (resultCode == Activity.RESULT_OK && intent != null) {
                            parsePhoto(intent);
                        }
                    }
                });
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * The view's selected state is the only record of whether the flash is on; it is toggled
     * together with the camera.
     */
    public void clickLight(View view) {
        if (view.isSelected()) {
            offFlash();
            view.setSelected(false);
        } else {
            openFlash();
            view.setSelected(true);
        }
    }

    // 解析相册图片
    private void parsePhoto(Intent data){
        // A null or empty path returns without calling onResult.
        String path = ScanUriUtil.INSTANCE.getImagePath(getContext(), data);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Decodes off the main thread and posts the result back through rootView to the UI thread;
        // unlike camera results, this delivery ignores isScanning, and a null result becomes an
        // empty string.
        new Thread() {
            @Override
            public void run() {
                final String result = CodeUtils.parseCode(path);
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onResult != null) {
                            onResult.onString(result == null ? "" : result);
                        }
                    }
                });
            }
        }.start();
    }

    // setter

    public void setOnResult(LoeScan.OnStringCallback onResult) {
        this.onResult = onResult;
    }
}
