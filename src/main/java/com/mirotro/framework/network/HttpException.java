package com.mirotro.framework.network;

/**
 * A request that failed: no connection, an error status or a body that is not what was asked for.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * -1 when there was no HTTP status, as for a failed connection or a body that would not parse.
	 */
	private int statusCode = -1;

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Exception cause) {
		super(cause);
	}

	public HttpException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public HttpException(String msg, Exception cause) {
		super(msg, cause);
	}

	public HttpException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
