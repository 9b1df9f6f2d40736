package com.elrorio.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableUtil {

	public static String toStackTraceString(Throwable t)  {
		StringWriter w = new StringWriter();
		t.printStackTrace(new PrintWriter(w));
		return w.toString();
	}

	public static IOException toIOException(Throwable t) {
		return (t instanceof IOException ? (IOException) t : new IOException(describe(t), t));
	}

	public static String describe(Throwable t) {
		return (t.getMessage() != null ? t.getMessage() : t.toString());
	}

	private ThrowableUtil() {}
}
