/*
 * Serializable holder of one photo's file path, so lists of photos can travel in Intent extras.
 */
package com.zalterix.sdk.photoviewer.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
