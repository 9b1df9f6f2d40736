package com.elrorio.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;

/**
 * <p>Helper class used to close resources the close() on which can throw
 * an exception.</p>
 *
 */
public class StreamCloser {

    private StreamCloser() {
    }

    /**
     * <p>Closes the input stream.</p>
     * <p/>
     * <p>Swallows any exceptions.</p>
     *
     * @param stream The input stream to close.
     */
    public static void close(InputStream stream) {
        if (stream == null) { return; }
        try {
            stream.close();
        }
        catch (Throwable t) {
            // ignore
        }
    }

    /**
     * <p>Closes the output stream.</p>
     * <p/>
     * <p>Swallows any exceptions.</p>
     *
     * @param stream The output stream to close.
     */
    public static void close(OutputStream stream) {
        if (stream == null) { return; }
        try {
            stream.close();
        }
        catch (Throwable t) {
            // ignore
        }
    }

    /**
     * <p>Closes the reader.</p>
     * <p/>
     * <p>Swallows any exceptions.</p>
     *
     * @param reader The reader to close.
     */
    public static void close(Reader reader) {
        if (reader == null) { return; }
        try {
            reader.close();
        }
        catch (Throwable t) {
            // ignore
        }
    }

    /**
     * <p>Closes the writer.</p>
     * <p/>
     * <p>Swallows any exceptions.</p>
     *
     * @param writer The writer to close.
     */
    public static void close(Writer writer) {
        if (writer == null) { return; }
        try {
            writer.close();
        }
        catch (Throwable t) {
            // ignore
        }
    }

    /**
     * <p>Closes the file.</p>
     * <p/>
     * <p>Swallows any exceptions.</p>
     *
     * @param file The file to close.
     */
    public static void close(RandomAccessFile file) {
        if (file == null) { return; }
        try {
            file.close();
        }
        catch (Throwable t) {
            // ignore
        }
    }
}
