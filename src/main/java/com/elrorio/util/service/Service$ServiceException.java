package com.elrorio.util.service;

public class Service$ServiceException extends Exception {
	public static Service$ServiceException serviceException(Throwable cause) {
		return cause instanceof Service$ServiceException ? (Service$ServiceException) cause : (cause.getMessage() != null ? new Service$ServiceException(cause.getMessage(), cause) : new Service$ServiceException(cause));
	}

	public Service$ServiceException() {}

	public Service$ServiceException(String message) {
		super(message);
	}

	public Service$ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public Service$ServiceException(Throwable cause) {
		super(cause);
	}
}
