/*
 * Marks an HTTP request failure as an HttpException subtype; every constructor passes its message,
 * cause and status code unchanged to the matching HttpException constructor and adds no state of
 * its own.
 */
package com.mirotro.framework.network;

public class HttpRequestException extends HttpException {

    public HttpRequestException(Exception cause) {
        super(cause);
    }

    public HttpRequestException(String msg, Exception cause, int statusCode) {
        super(msg, cause, statusCode);
    }

    public HttpRequestException(String msg, Exception cause) {
        super(msg, cause);
    }

    public HttpRequestException(String msg, int statusCode) {
        super(msg, statusCode);
    }

    public HttpRequestException(String msg) {
        super(msg);
    }
}
