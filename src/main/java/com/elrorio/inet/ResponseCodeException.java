package com.elrorio.inet;

public class ResponseCodeException extends InetException2 {
	private static final long serialVersionUID = -6864244221375287213L;
	public final int code;
	public ResponseCodeException(int code) {super();this.code = code;}
}
