/*
 * Assembles GET URLs for the API by appending URL-encoded query pairs to a base URL.
 * buildCommonGetUrl writes the caller's pairs, then a fresh map filled by initDefaultRequestPara,
 * both through the same appendParams and encode path.
 */
package com.gallador.junpinzhi.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the API request URLs. Every request carries the default parameters ver=100 and from=1.
 */
public class NetBuilder {

    private static final String CHARSET = "UTF-8";

    /**
     * Returns url, "?", the caller's params and then the default params, each pair followed by
     * "&", for example "http://host/appi.php?id=52136&op=thread&ver=100&from=1&". Keys and values
     * are URL-encoded; the caller's map is left unchanged.
     */
    public static String buildCommonGetUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        sb.append('?');
        appendParams(sb, params);
        // LinkedHashMap keeps ver before from, so the default part of the URL reads the same on
        // every call.
        Map<String, String> defaults = new LinkedHashMap<String, String>();
        initDefaultRequestPara(defaults);
        appendParams(sb, defaults);
        return sb.toString();
    }

    /**
     * Puts the default parameters into params, replacing any values already there.
     */
    public static void initDefaultRequestPara(Map<String, String> params) {
        params.put("ver", "100");
        params.put("from", "1");
    }

    private static void appendParams(StringBuilder sb, Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Both key and value go through URLEncoder, so a value "a b&c" becomes "a+b%26c" and
            // cannot split into extra pairs.
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue())).append('&');
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, CHARSET);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
