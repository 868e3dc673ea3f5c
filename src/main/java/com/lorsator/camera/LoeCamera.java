/*
 * Gets a photo or video from the system camera or a content picker and hands back the absolute
 * path of a local copy. Each entry point first asks for a permission through PermissionUtil, then
 * starts its intent through CameraResultUtil, whose single listener receives the answer. Photos
 * land in photoFile and pass through onPhoto, which runs the config's error callback when no file
 * was produced and otherwise compresses in place if asked. Videos are copied by pickVideo into the
 * same cache folder, and copy or save failures are logged and become a null file.
 */
package com.lorsator.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photos and videos through the system's camera and file picker. Whatever comes back is copied to
 * a local file (photos into the cache folder "camera", compressed as PhotoConfig says) and its
 * path handed to OnPathCallback; a cancelled or empty answer runs the config's error callback.
 */
public class LoeCamera {

    public interface Callback {
        void callback();
    }

    public interface OnPathCallback {
        void onPath(String path);
    }

    /**
     * The activity must be a FragmentActivity because CameraResultUtil needs one; any other
     * activity fails at the cast below once permission is granted. A cancelled pick, an empty
     * answer or a failed copy all reach onPhoto as null.
     */
    public static void takePhotoAlbum(final Activity activity, final PhotoConfig config, final OnPathCallback onPathCallback) {
        PermissionUtil.requestTip(activity, config.getPermissionTip(), PermissionUtil.STORAGE, new PermissionUtil.OnPermissionCallback() {
            @Override
            public void onOk() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                CameraResultUtil.startResult((FragmentActivity) activity, intent, new CameraResultUtil.OnActivityResultListener() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        File file = null;
                        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                            // The picked image is copied into a local file so the callback
                            // receives a plain path rather than a content Uri.
                            file = copy(activity, data.getData(), photoFile(activity, config));
                        }
                        onPhoto(file, config, onPathCallback);
                    }
                });
            }

            @Override
            public void onError() {
                config.runError();
            }
        });
    }

    public static void takePhotoSysCamera(final FragmentActivity activity, final PhotoConfig config, final OnPathCallback onPathCallback) {
        PermissionUtil.requestTip(activity, config.getPermissionTip(), PermissionUtil.CAMERA, new PermissionUtil.OnPermissionCallback() {
            @Override
            public void onOk() {
                // Created before launch so the camera can write into it through EXTRA_OUTPUT and
                // the listener can inspect the same file afterwards.
                final File file = photoFile(activity, config);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (config.isFront()) {
                    // Three extra keys ask for the front lens; a camera app that reads none of
                    // them opens its default camera.
                    intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                    intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                }
                try {
                    // The authority is the package name plus ".fileprovider" and must match the
                    // app's declared provider; getUriForFile throws if the file lies outside the
                    // provider's configured paths.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
                    // These grants let the camera app write the photo into the app's file through
                    // that Uri.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    // Without the app's file provider the camera answers with a small preview in "data".
                    Log.e("LoeCamera", "" + e);
                }
                CameraResultUtil.startResult(activity, intent, new CameraResultUtil.OnActivityResultListener() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        File result = null;
                        if (resultCode == Activity.RESULT_OK) {
                            // Three sources are tried in order: the file the camera filled through
                            // EXTRA_OUTPUT, then a Uri it returned instead, then the preview
                            // bitmap in the "data" extra; a length of 0 also covers a file that
                            // was never created.
                            if (file.length() > 0) {
                                result = file;
                            } else if (data != null && data.getData() != null) {
                                result = copy(activity, data.getData(), file);
                            } else if (data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                                // The preview is saved at JPEG quality 100 into the same target
                                // file and can still be compressed by onPhoto.
                                result = save((Bitmap) data.getParcelableExtra("data"), file);
                            }
                        }
                        onPhoto(result, config, onPathCallback);
                    }
                });
            }

            @Override
            public void onError() {
                config.runError();
            }
        });
    }

    public static void takeVideo(FragmentActivity activity, OnPathCallback onPathCallback) {
        takeVideo(activity, new VideoConfig(), onPathCallback);
    }

    public static void takeVideo(final FragmentActivity activity, final VideoConfig config, final OnPathCallback onPathCallback) {
        PermissionUtil.requestTip(activity, "", PermissionUtil.RECORD, new PermissionUtil.OnPermissionCallback() {
            @Override
            public void onOk() {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_DURATION_LIMIT, config.getMaxSeconds());
                pickVideo(activity, intent, config, onPathCallback);
            }

            @Override
            public void onError() {
                config.runError();
            }
        });
    }

    /**
     * A refused permission ends here silently: onError does nothing, so no error callback runs.
     */
    public static void takeVideoAlbum(final FragmentActivity activity, final OnPathCallback onPathCallback) {
        PermissionUtil.requestTip(activity, "", PermissionUtil.STORAGE, new PermissionUtil.OnPermissionCallback() {
            @Override
            public void onOk() {
                pickVideo(activity, new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), new VideoConfig(), onPathCallback);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Deletes the photos taken into the cache folder.
     */
    public static void clearPhoto(Context context) {
        // Empties the shared "camera" folder, so videos copied there by pickVideo are deleted as
        // well, while photos written to a config's own save path stay; listFiles gives null on an
        // I/O error.
        File[] files = photoDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Opens a local file or a web address with the app the system offers for its type.
     */
    public static void open(Context context, String pathOrUrl) {
        // The extension is lower-cased because MimeTypeMap's table uses lower-case extensions, so
        // "/x/Report.PDF" yields "pdf" and then "application/pdf"; an unknown extension gives a
        // null type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(pathOrUrl).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            if (pathOrUrl.startsWith("http")) {
                intent.setDataAndType(Uri.parse(pathOrUrl), type);
            } else {
                File file = new File(pathOrUrl.startsWith("file://") ? pathOrUrl.substring(7) : pathOrUrl);
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), type == null ? "*/*" : type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("LoeCamera", "" + e);
            Toast.makeText(context, "无法打开该文件", Toast.LENGTH_SHORT).show();
        }
    }

    private static void pickVideo(final FragmentActivity activity, Intent intent, final VideoConfig config, final OnPathCallback onPathCallback) {
        CameraResultUtil.startResult(activity, intent, new CameraResultUtil.OnActivityResultListener() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                File file = null;
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    // Every video is stored under a millisecond timestamp with ".mp4", whatever
                    // its real format.
                    file = copy(activity, data.getData(), new File(photoDir(activity), System.currentTimeMillis() + ".mp4"));
                }
                if (file == null) {
                    config.runError();
                } else if (onPathCallback != null) {
                    onPathCallback.onPath(file.getAbsolutePath());
                }
            }
        });
    }

    private static void onPhoto(File file, PhotoConfig config, OnPathCallback onPathCallback) {
        if (file == null) {
            config.runError();
            return;
        }
        // Compression rewrites the file in place, so the path handed on is the same one.
        if (config.isCompress()) {
            compress(file, config);
        }
        if (onPathCallback != null) {
            onPathCallback.onPath(file.getAbsolutePath());
        }
    }

    private static File photoDir(Context context) {
        File dir = new File(context.getCacheDir(), "camera");
        dir.mkdirs();
        return dir;
    }

    private static File photoFile(Context context, PhotoConfig config) {
        if (config.getSavePath() != null) {
            File file = new File(config.getSavePath());
            // A save path must name a file inside a folder; that folder is created here, and an
            // existing file at the path is overwritten.
            file.getParentFile().mkdirs();
            return file;
        }
        return new File(photoDir(context), System.currentTimeMillis() + ".jpg");
    }

    private static File copy(Context context, Uri uri, File file) {
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; a null stream from the resolver throws
            // inside the try and ends in the catch, which returns null.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            Log.e("LoeCamera", "" + e);
            return null;
        }
    }

    private static File save(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (Exception e) {
            Log.e("LoeCamera", "" + e);
            return null;
        }
    }

    /**
     * Scales the photo into maxWidth x maxHeight and lowers the JPEG quality until it fits
     * maxSize bytes; a photo already within all three, or no image at all, is left as it is.
     */
    private static void compress(File file, PhotoConfig config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decodes only the bounds; outWidth stays below 1 when the file is not a readable image.
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || (file.length() <= config.getMaxSize()
                && options.outWidth <= config.getMaxWidth() && options.outHeight <= config.getMaxHeight())) {
            return;
        }
        int sample = 1;
        // Doubles the sample size while one more halving still leaves a side at or above its
        // limit: a 4000x3000 photo with 1280x1280 limits stops at 2 and decodes at about
        // 2000x1500.
        while (options.outWidth / (sample * 2) >= config.getMaxWidth() || options.outHeight / (sample * 2) >= config.getMaxHeight()) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return;
        }
        // This exact scale finishes the fit and never enlarges: for that 2000x1500 bitmap it is
        // min(1, 0.64, 0.853) = 0.64, giving 1280x960.
        float scale = Math.min(1f, Math.min((float) config.getMaxWidth() / bitmap.getWidth(), (float) config.getMaxHeight() / bitmap.getHeight()));
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        // Tries qualities 90, 80 and so on down to 10 until the bytes fit maxSize; if even quality
        // 10 is too large, that last encoding is kept anyway.
        int quality = 90;
        ByteArrayOutputStream out;
        do {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > config.getMaxSize() && quality >= 10);
        // The result overwrites the original file, always as JPEG even when the source was another
        // format.
        try (OutputStream fileOut = new FileOutputStream(file)) {
            out.writeTo(fileOut);
        } catch (Exception e) {
            Log.e("LoeCamera", "" + e);
        }
    }
}
