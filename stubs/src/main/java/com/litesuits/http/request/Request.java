// Stand-in for LiteHttp's Request: a URL, the method and the form fields (a parameter map, in its
// iteration order, or a form body).
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.litesuits.http.request;

import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Request {

    private final String url;
    private HttpMethod method = HttpMethod.Post;
    private Map<String, String> paramMap;
    private UrlEncodedFormBody httpBody;

    public Request(String url) {
        this.url = url;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public void setHttpBody(UrlEncodedFormBody httpBody) {
        this.httpBody = httpBody;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    /** The body to send: the one set, else the parameter map form-encoded, else null. */
    public UrlEncodedFormBody getHttpBody() {
        if (httpBody != null || paramMap == null) {
            return httpBody;
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            pairs.add(new NameValuePair(entry.getKey(), entry.getValue()));
        }
        return new UrlEncodedFormBody(pairs);
    }
}
