// Stand-in for LiteHttp's Response: the HTTP status and the answer text, or the failure.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.litesuits.http.response;

import com.litesuits.http.exception.HttpException;

public class Response {

    private final int statusCode;
    private final String string;
    private final HttpException exception;

    public Response(int statusCode, String string, HttpException exception) {
        this.statusCode = statusCode;
        this.string = string;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return exception == null;
    }

    public String getString() {
        return string;
    }

    public HttpException getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "Response{status=" + statusCode + ", body=" + string
                + (exception != null ? ", exception=" + exception : "") + "}";
    }
}
