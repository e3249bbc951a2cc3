package com.example.sanjay.selectorphotolibrary.utils;

/**
 * Makes image addresses readable by the image loader, which needs a scheme on every address.
 */
public class ImageSchemeUtils {

    /**
     * An address with a scheme ("http://", "content://", ...) stays as it is; a plain path on the
     * device gets "file://".
     */
    public static String autoWrapUrl(String url) {
        if (url == null || url.contains("://")) {
            return url;
        }
        return "file://" + url;
    }
}
