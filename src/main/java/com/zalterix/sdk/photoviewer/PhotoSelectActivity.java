// The picker's answer arrives in onActivityResult (request code PICK_IMAGES); the pictures go to PhotoViewerUtils' callback.
package com.zalterix.sdk.photoviewer;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zalterix.sdk.photoviewer.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 打开系统选图（可多选），把选中的图片变成 PhotoInfo：content 图片先复制到缓存文件夹；未选或取消时为空列表
 */
public class PhotoSelectActivity extends Activity {

    /**
     * Code for the system picker request started in onCreate.
     */
    private static final int PICK_IMAGES = 1;
    /**
     * Static and set by PhotoViewerUtils before launch. onActivityResult calls it without a null
     * check, and each later launch replaces it.
     */
    public static GalleryFinal.OnHanlderResultCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After a recreation the pending picker result still arrives in
        // onActivityResult, so launching again would open a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Lets the picker return several images, which arrive as ClipData.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, PICK_IMAGES);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the caller's code from the launching intent, not PICK_IMAGES; it defaults to 0.
        int resultRequestCode = getIntent().getIntExtra("requestCode", 0);
        List<Uri> uris = new ArrayList<>();
        // A cancel or a missing intent leaves uris empty, so success is still reported, with an
        // empty list, and the caller hears back on every result.
        if (resultCode == RESULT_OK && data != null) {
            // Multi-select results come in ClipData, while a single pick may set only getData, so
            // ClipData is checked first.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // If maxSize is missing it defaults to the number picked, which means no cap. Example: 5
        // picked with maxSize 3 converts indices 0 to 2; a maxSize of 0 or less gives an empty
        // list.
        int maxSize = getIntent().getIntExtra("maxSize", uris.size());
        List<PhotoInfo> photos = new ArrayList<>();
        // One IOException aborts the whole batch: files copied before it stay in the cache folder
        // and failure is reported instead of success.
        try {
            for (int i = 0; i < uris.size() && i < maxSize; i++) {
                PhotoInfo photo = new PhotoInfo();
                photo.setPhotoPath(toPath(uris.get(i), i));
                photos.add(photo);
            }
            callback.onHanlderSuccess(resultRequestCode, photos);
        } catch (IOException e) {
            callback.onHanlderFailure(resultRequestCode, e.getMessage());
        }
        // Finishes after either callback, so this invisible step never stays on the back stack.
        finish();
    }

    private String toPath(Uri uri, int index) throws IOException {
        // File URIs already point at a readable path, so nothing is copied.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other schemes such as content are copied into cache/photo_select. If the folder can't be
        // made, opening the output stream throws IOException, which reaches onActivityResult.
        File folder = new File(getCacheDir(), "photo_select");
        folder.mkdirs();
        // Millis plus index keeps files from one batch distinct even within the same millisecond
        // (the third item gets "<millis>_2.jpg"). The extension is always .jpg, whatever the
        // source format.
        File file = new File(folder, System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null; turning that into IOException sends it down the
            // failure path. Try-with-resources closes both streams, and the output file already
            // exists by then.
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        return file.getAbsolutePath();
    }
}
