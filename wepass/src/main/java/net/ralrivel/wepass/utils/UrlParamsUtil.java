package net.ralrivel.wepass.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query parameters of a URL (a scanned code's text).
 */
public class UrlParamsUtil {

    /** The URL's query parameters by name, or null when the text is no URL with a query. */
    public static Map<String, String> URLRequest(String url) {
        if (url == null || url.indexOf('?') < 0) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
