// Stand-in for PictureSelector's LocalMedia (picture picker not served): a chosen file, its cut and compressed copies.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;
    private final String compressPath;
    private final String cutPath;

    /** compressPath / cutPath: null when the file was not compressed / cut. */
    public LocalMedia(String path, String compressPath, String cutPath) {
        this.path = path;
        this.compressPath = compressPath;
        this.cutPath = cutPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    /**
     * Derived here; the library stores a separate flag.
     */
    public boolean isCompressed() {
        return compressPath != null;
    }

    public boolean isCut() {
        return cutPath != null;
    }
}
