package net.ralrivel.wepass.utils;

import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request: the parameters sorted by name, less the ignored ones, joined as name and value
 * between the secret on both sides, MD5 in upper-case hex.
 */
public class SignUtils {

    public static String sign(Map<String, String> params, List<String> ignoreParamList, String secret) {
        StringBuilder text = new StringBuilder(secret);
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if ((ignoreParamList == null || !ignoreParamList.contains(entry.getKey())) && entry.getValue() != null) {
                text.append(entry.getKey()).append(entry.getValue());
            }
        }
        text.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 去掉html标签, 如 "<p>a</p>" 得到 "a"
     */
    public static String removeTag(String html) {
        return html == null ? null : html.replaceAll("<[^>]*>", "");
    }
}
