/*
 * Holds only the callback type that photo selection uses to report the picked photos, or an error
 * message, keyed by the caller's request code.
 */
package com.zalterix.sdk.photoviewer;

import com.zalterix.sdk.photoviewer.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
