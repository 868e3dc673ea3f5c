/*
 * Holds photo capture settings in a serializable object with chainable setters, plus an optional
 * error callback that runError fires at most once.
 */
package com.lorsator.camera;

import java.io.Serializable;

public class PhotoConfig implements Serializable {
    public static final String KEY = "config";

    private boolean isFront = false;
    private boolean showAlbum = true;
    /**
     * Default is 1024 × 400 = 409600; the setter applies no range check.
     */
    private int maxSize = 1024 * 400;
    private int maxWidth = 1800;
    private int maxHeight = 1800;
    private boolean isCompress = true;
    /**
     * Has no default, so getSavePath returns null until a path is set.
     */
    private String savePath;
    /**
     * Empty by default; requestTip treats an empty tip like null and replaces it with its built-in
     * text.
     */
    private String permissionTip = "";
    private LoeCamera.Callback errorCallback;

    public String getPermissionTip() {
        return permissionTip;
    }

    public PhotoConfig setPermissionTip(String permissionTip) {
        this.permissionTip = permissionTip;
        return this;
    }

    public PhotoConfig setFront(boolean isFront) {
        this.isFront = isFront;
        return this;
    }

    public PhotoConfig setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
        return this;
    }

    public boolean isFront() {
        return isFront;
    }

    public boolean isShowAlbum() {
        return showAlbum;
    }


    public String getSavePath() {
        return savePath;
    }

    public PhotoConfig setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public PhotoConfig setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public PhotoConfig setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public PhotoConfig setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public boolean isCompress() {
        return isCompress;
    }

    public PhotoConfig setCompress(boolean compress) {
        isCompress = compress;
        return this;
    }

    /**
     * Clears the callback after running it, so later calls do nothing until setErrorCallback is
     * called again.
     */
    public void runError() {
        if (errorCallback != null) {
            errorCallback.callback();
            errorCallback = null;
        }
    }

    public PhotoConfig setErrorCallback(LoeCamera.Callback errorCallback) {
        this.errorCallback = errorCallback;
        return this;
    }
}
