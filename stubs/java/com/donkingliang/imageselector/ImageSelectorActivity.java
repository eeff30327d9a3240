// Stand-in for the ImageSelector library (com.donkingliang.imageselector, not served by any registry), written from the project's calls.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Invisible go-between started by ImageSelector.Builder.start(). It fires the device's image
 * picker (ACTION_GET_CONTENT for image/*, optionally with the camera offered in a chooser) or the
 * camera (ACTION_IMAGE_CAPTURE), copies each returned image into the app's cache directory and
 * finishes with RESULT_OK and the file paths under ImageSelector.SELECT_RESULT.
 * Needs a manifest entry, e.g. with android:theme="@android:style/Theme.Translucent.NoTitleBar".
 */
public class ImageSelectorActivity extends Activity {

    public static final String EXTRA_USE_CAMERA = "image_selector_use_camera";
    public static final String EXTRA_MAX_SELECT_COUNT = "image_selector_max_select_count";
    public static final String EXTRA_ONLY_TAKE_PHOTO = "image_selector_only_take_photo";
    public static final String EXTRA_SELECTED = "image_selector_selected";

    private static final int REQUEST_PICK = 1;
    private static final String CACHE_DIR = "image_selector";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            launchPicker();
        }
    }

    /**
     * The stub hands off to the device's own picker or camera, while the library's own activity
     * shows its own grid of images to choose from.
     */
    private void launchPicker() {
        Intent extras = getIntent();
        boolean onlyTakePhoto = extras.getBooleanExtra(EXTRA_ONLY_TAKE_PHOTO, false);
        boolean useCamera = extras.getBooleanExtra(EXTRA_USE_CAMERA, true);
        int maxCount = extras.getIntExtra(EXTRA_MAX_SELECT_COUNT, 0);

        Intent request;
        if (onlyTakePhoto) {
            request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount != 1);
            if (useCamera) {
                request = Intent.createChooser(pick, null);
                request.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
            } else {
                request = pick;
            }
        }
        try {
            startActivityForResult(request, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<String> picked = collectPaths(data);
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putStringArrayListExtra(ImageSelector.SELECT_RESULT, buildResult(picked));
        setResult(RESULT_OK, result);
        finish();
    }

    /** Earlier selection plus the new picks (no duplicates), cut to the maximum count. */
    private ArrayList<String> buildResult(ArrayList<String> picked) {
        Intent extras = getIntent();
        boolean onlyTakePhoto = extras.getBooleanExtra(EXTRA_ONLY_TAKE_PHOTO, false);
        int maxCount = extras.getIntExtra(EXTRA_MAX_SELECT_COUNT, 0);
        ArrayList<String> result = new ArrayList<>();
        if (!onlyTakePhoto) {
            ArrayList<String> selected = extras.getStringArrayListExtra(EXTRA_SELECTED);
            if (selected != null) {
                for (String path : selected) {
                    if (!TextUtils.isEmpty(path) && !result.contains(path)) {
                        result.add(path);
                    }
                }
            }
        }
        for (String path : picked) {
            if (!result.contains(path)) {
                result.add(path);
            }
        }
        // Extra picks are dropped from the end only after the device picker returns, since that
        // picker knows no limit, while the library's own grid stops the user at the maximum count.
        while (maxCount > 0 && result.size() > maxCount) {
            result.remove(result.size() - 1);
        }
        return result;
    }

    private ArrayList<String> collectPaths(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            String path = toLocalPath(uris.get(i), i);
            if (path != null) {
                paths.add(path);
            }
        }
        if (paths.isEmpty()) {
            // The camera without EXTRA_OUTPUT returns a small bitmap under "data".
            Object thumbnail = data.getExtras() != null ? data.getExtras().get("data") : null;
            if (thumbnail instanceof Bitmap) {
                String path = saveBitmap((Bitmap) thumbnail);
                if (path != null) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    private File newCacheFile(int index, String extension) {
        File dir = new File(getCacheDir(), CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + extension);
    }

    /** file: URIs are used as they are; other URIs are copied into the cache directory. */
    private String toLocalPath(Uri uri, int index) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String extension = ".jpg";
        String mimeType = getContentResolver().getType(uri);
        if (mimeType != null) {
            String known = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (!TextUtils.isEmpty(known)) {
                extension = "." + known;
            }
        }
        File target = newCacheFile(index, extension);
        if (target == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            copy(in, target);
        } catch (IOException | SecurityException e) {
            target.delete();
            return null;
        }
        return target.getAbsolutePath();
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private String saveBitmap(Bitmap bitmap) {
        File target = newCacheFile(0, ".jpg");
        if (target == null) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            target.delete();
            return null;
        }
        return target.getAbsolutePath();
    }
}
