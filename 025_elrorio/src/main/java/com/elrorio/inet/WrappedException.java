package com.elrorio.inet;

public class WrappedException extends Exception {
	private static String defaultMessage;
	static {
		if (getDefaultMessage() != null)
			setDefaultMessage("");
	}

	public static WrappedException wrap(Throwable cause) {
		if (cause instanceof WrappedException)
			return (WrappedException)cause;
		return new WrappedException(cause);
	}
	
	public WrappedException() {
		super();
	}

	public WrappedException(String s) {
		super(s);
	}

	public WrappedException(String s, Throwable cause) {
		super(s, cause);
	}

	public WrappedException(Throwable cause) {
		super(cause.getMessage()==null ? cause.toString() : cause.getMessage(), cause);
	}

	public static void setDefaultMessage(String s) {defaultMessage = s;}
	public static String getDefaultMessage() {return defaultMessage;}

}
