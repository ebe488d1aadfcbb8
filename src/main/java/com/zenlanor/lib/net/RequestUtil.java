package com.zenlanor.lib.net;

import java.util.Map;
import java.util.TreeMap;

public class RequestUtil {

    /**
     * The request's URL with its params, then extraParams (may be null), appended as query values
     * in key order. Values go in as they are: builders encode what needs it.
     */
    public static String getParamedUrl(Request request, Map<String, Object> extraParams) {
        String url = request.url == null ? "" : request.url;
        Map<String, Object> all = new TreeMap<String, Object>();
        if (request.params != null) {
            all.putAll(request.params);
        }
        if (extraParams != null) {
            all.putAll(extraParams);
        }
        if (all.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, Object> e : all.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        return sb.toString();
    }
}
