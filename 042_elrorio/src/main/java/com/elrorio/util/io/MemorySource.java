/*
 * Keeps a DataSource's content in a byte array held by reference. Input streams wrap the array
 * current at the time they are opened. Output collects into a JDK ByteArrayOutputStream whose
 * close replaces the array, so written content reaches getData and later input streams only after
 * that stream is closed.
 */
package com.elrorio.util.io;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Represents an in memory {@link DataSource}
 *
 * @see DataSource
 */
public class MemorySource implements DataSource {

    // fields ----------------------------------------------------------------

    private final boolean writable;
    /**
     * Not final, because closing an output stream replaces it.
     */
    private byte[] data;

    // constructors ----------------------------------------------------------

    /**
     * Constructor.
     *
     * @param data byte[] to read initially
     */
    public MemorySource(byte[] data, boolean writable) {
        Preconditions.requireNonNull(data);
        // The array is kept as given, not copied, so the caller's later changes to it show
        // through.
        this.data = data;
        this.writable = writable;
    }

    /**
     * Constructor.
     *
     * @param data byte[] to read initially
     */
    public MemorySource(byte[] data) {
        this(data, true);
    }

    /**
     * Constructor.
     */
    public MemorySource(boolean writable) {
        // Starts with no content, so readAllowed depends only on writable.
        this(new byte[0], writable);
    }

    /**
     * Constructor.
     */
    public MemorySource() {
        this(true);
    }

    // DataSource ------------------------------------------------------------

    @Override
    public boolean writeAllowed() {
        return true;
    }

    @Override
    public boolean readAllowed() {
        // An empty source is readable only if it is writable.
        return data.length > 0 || writable;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Receives the array current at this call. Replacing data later does not change which
        // array this stream was given.
        return new ByteArrayInputStream(data);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // The JDK class is fully qualified here to avoid the package's own ByteArrayOutputStream.
        return new java.io.ByteArrayOutputStream() {
            @Override
            public void close() {
                // Each output stream starts empty, so closing it overwrites the content rather
                // than appending. When two streams are closed, the last close wins.
                data = toByteArray();
            }
        };
    }

    // methods ---------------------------------------------------------------

    /**
     * Returns the bytes.
     *
     * @return the bytes.
     */
    public byte[] getData() {
        // Returns the internal array itself.
        return data;
    }

    // Object ----------------------------------------------------------------

    @Override
    public String toString() {
        // Shows the content as hex between the decoded prefix and a closing brace.
        return prefix + ArrayUtils.toHex(data) + '}';
    }

    private static final int[] KEYS = {111, 124, 14, 39, 55, 101, 58};

    private static final String prefix = decode("");

    // literals are stored XOR-encoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each character is XORed with a mask built from a constant and KEYS, cycling through
            // the seven entries.
            chars[i] = (char) (chars[i] ^ (16 ^ KEYS[i % 7]));
        }
        return new String(chars).intern();
    }
}
