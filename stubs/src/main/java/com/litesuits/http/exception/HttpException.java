// Stand-in for LiteHttp's HttpException: why a request failed (no connection, an HTTP error
// status, or an answer that could not be parsed).
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.litesuits.http.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
