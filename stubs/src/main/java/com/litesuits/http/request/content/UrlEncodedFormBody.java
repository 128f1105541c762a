// Stand-in for LiteHttp's UrlEncodedFormBody: the fields, in list order, form-encoded as UTF-8.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.litesuits.http.request.content;

import com.litesuits.http.data.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class UrlEncodedFormBody {

    private final String content;

    public UrlEncodedFormBody(List<NameValuePair> pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair pair : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                if (pair.getValue() != null) {
                    sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        content = sb.toString();
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] getBytes() {
        return content.getBytes(StandardCharsets.UTF_8);
    }
}
