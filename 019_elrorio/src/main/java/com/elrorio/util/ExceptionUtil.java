package com.elrorio.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

    public static String getStackTraceText( Throwable throwable ) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace( new PrintWriter( writer ) );
        return writer.toString();
    }

    public static IOException toIOException(Throwable throwable) {
        return throwable instanceof IOException
                ? (IOException) throwable
                : new IOException(messageOf(throwable), throwable);
    }

    public static String messageOf(Throwable throwable) {
        return throwable.getMessage() != null
                ? throwable.getMessage()
                : throwable.toString();
    }

    private ExceptionUtil() {
        // Utilities class
    }
}
