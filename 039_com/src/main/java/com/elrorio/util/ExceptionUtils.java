package com.elrorio.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {

	private ExceptionUtils() {
	}

	public static String stackTraceOf(Throwable e) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter  printWriter  = new PrintWriter(stringWriter);
		e.printStackTrace(printWriter);
		return stringWriter.toString();
	}

	public static IOException toIOException(Throwable thrown) {
		return thrown instanceof IOException ?
				(IOException)thrown :
				new IOException(thrown.getMessage() != null ? thrown.getMessage() : thrown.toString(), thrown);
	}

	public static String messageOf(Throwable thrown) {
		return thrown.getMessage() != null ? thrown.getMessage() : thrown.toString();
	}

}
