package com.elrorio.util;

public class ContextualException extends RuntimeException {

	private final ErrorContext context;

	public ContextualException(ErrorContext context) {
		this(null, null, context);
	}

	public ContextualException(String message, ErrorContext context) {
		this(message, null, context);
	}

	public ContextualException(Throwable cause, ErrorContext context) {
		this(cause == null ? null : cause.toString(), cause, context);
	}

	public ContextualException(String message, Throwable cause, ErrorContext context) {
		super(message, cause);

		Assert.notNull(context);
		this.context = context;
	}

	public ErrorContext getContext() {
		return context;
	}

}
