package com.lorsator.scan;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

/**
 * Full-screen host of ScanFragment for LoeScan.scan; a picture without a code leaves it open. The album and light buttons of scan_fragment
 * call clickAlbum and clickLight here through android:onClick.
 */
public class ScanActivity extends FragmentActivity {
    private ScanFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.custom);
        setContentView(content);
        fragment = (ScanFragment) getSupportFragmentManager().findFragmentById(android.R.id.custom);
        if (fragment == null) {
            fragment = ScanFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commit();
        }
        fragment.setOnResult(new LoeScan.OnStringCallback() {
            @Override
            public void onString(String s) {
                if (s.isEmpty()) {
                    Toast.makeText(ScanActivity.this, "未识别到二维码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The first text closes the scanner, later frames are dropped.
                fragment.setScanning(false);
                LoeScan.OnStringCallback callback = LoeScan.onStringCallback;
                LoeScan.onStringCallback = null;
                fragment.finishOut();
                if (callback != null) {
                    callback.onString(s);
                }
            }
        });
    }

    public void clickAlbum(View view) {
        fragment.clickAlbum();
    }

    public void clickLight(View view) {
        fragment.clickLight(view);
    }
}
