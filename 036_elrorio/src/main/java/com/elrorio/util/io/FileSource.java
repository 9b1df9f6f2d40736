/*
 * Exposes a local file as a DataSource: permission checks ask the File, and each stream call opens
 * a new stream from the JDK's file streams. The nested Factory turns a path string into a
 * FileSource.
 */
package com.elrorio.util.io;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An implementation of <code>DataSource</code> for file objects. */
@ApplicationMarker
public class FileSource implements DataSource {
    // Constructors

    public FileSource(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public FileSource(String filename) {
        this(new File(filename));
    }

    // DataSource

    @Override
    public boolean writeAllowed() {
        // File.canWrite returns false for a file that doesn't exist yet, even though
        // getOutputStream would create it.
        return file.canWrite();
    }

    @Override
    public boolean readAllowed() {
        return file.canRead();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new java.io.FileInputStream(file);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // The fully qualified JDK class is needed because this package has its own
        // FileOutputStream. This stream truncates an existing file rather than appending to it.
        return new java.io.FileOutputStream(file);
    }

    public File getFile() {
        return file;
    }

    // Attributes

    protected final File file;

    // Object implementation

    @Override
    public String toString() {
        return label + file + "";
    }

    /** Reverses the XOR masking applied to the string literals of this class. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ STRING_MASK[i % STRING_MASK.length]);
        }
        return new String(chars).intern();
    }

    // Inner classes

    public static class Factory implements DataSourceFactory<String> {
        // Data source factory

        @Override
        public DataSource create(String target) throws CreationException {
            // Each call builds a new source for the path; whether the file exists is checked only
            // when a stream is opened.
            return new FileSource(target);
        }

        @Override
        public void dispose() {
        }
    }

    // Class data

    private static final int[] STRING_MASK = {116, 112, 107, 100, 33};

    private static final String label;

    static {
        label = decode("");
    }
}
