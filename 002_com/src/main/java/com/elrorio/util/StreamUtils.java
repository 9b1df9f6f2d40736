/*
 * Helpers that close a stream, reader, writer or random-access file while swallowing every
 * Throwable, so cleanup code in finally blocks can call them without a try block of its own.
 */
package com.elrorio.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;

public class StreamUtils {

    public static void closeQuietly(InputStream in) {

        try {
            // A null argument does nothing, so callers can pass a resource whose opening failed
            // before it was assigned.
            if (in == null) return;
            in.close();
        } catch (Throwable e) {}
    }

    public static void closeQuietly(OutputStream out) {

        try {
            if (out == null) return;
            out.close();
        } catch (Throwable e) {}
    }

    public static void closeQuietly(Reader in) {

        try {
            if (in == null) return;
            in.close();
        } catch (Throwable e) {}
    }

    public static void closeQuietly(Writer out) {

        try {
            if (out == null) return;
            out.close();
        } catch (Throwable e) {}
    }

    public static void closeQuietly(RandomAccessFile in) {

        try {
            if (in == null) return;
            in.close();
        } catch (Throwable e) {}
    }

    private StreamUtils() {}
}
