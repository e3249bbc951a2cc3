/*
 * Holds the logged-in user's id, English and Chinese names, mobile, email and face picture URI.
 * The names, mobile and face URI have setters, so they can be updated in place.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * The logged-in user as the server returns it at login and the app keeps it in its settings.
 */
public class User implements Serializable {

    private String id;
    private String userEnName;
    private String userChName;
    private String userMobile;
    private String userEmail;
    private String faceUri;

    /**
     * id has no setter, so it keeps the value the object was built or deserialized with.
     */
    public String getId() {
        return id;
    }

    public String getUserEnName() {
        return userEnName;
    }

    public void setUserEnName(String userEnName) {
        this.userEnName = userEnName;
    }

    public String getUserChName() {
        return userChName;
    }

    public void setUserChName(String userChName) {
        this.userChName = userChName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    /**
     * Email is read-only here, like the id.
     */
    public String getUserEmail() {
        return userEmail;
    }

    public String getFaceUri() {
        return faceUri;
    }

    public void setFaceUri(String faceUri) {
        this.faceUri = faceUri;
    }
}
