// Stand-in for the camera cloud SDK's BaseException.
package com.videogo.exception;

public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
