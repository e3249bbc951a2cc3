/*
 * Holds a single faceUri string, null until set, with no checks.
 */
package net.ralrivel.pinaster.function.study.fragment.entity;

/**
 * 上传头像的结果
 */
public class UpdateHeadImage {
    private String faceUri;

    public String getFaceUri() {
        return faceUri;
    }

    public void setFaceUri(String faceUri) {
        this.faceUri = faceUri;
    }
}
