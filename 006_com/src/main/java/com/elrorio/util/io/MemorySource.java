package com.elrorio.util.io;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides access to resources in memory via input/output streams.
 */
public class MemorySource
        implements DataSource {

    //~ Instance fields ------------------------------------------------------------------------------------------------
    private final boolean allowEmptyRead;
    private byte[] data;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public MemorySource(byte[] data, boolean allowEmptyRead) {
        Parameters.assertNotNull(data);

        this.data = data;
        this.allowEmptyRead = allowEmptyRead;
    }

    public MemorySource(byte[] data) {
        this(data, true);
    }

    public MemorySource(boolean allowEmptyRead) {
        this(new byte[0], allowEmptyRead);
    }

    public MemorySource() {
        this(true);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * Always returns <code>true</code>
     */
    public boolean writeAllowed() {
        return true;
    }

    public boolean readAllowed() {
        return data.length > 0 || allowEmptyRead;
    }

    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(data);
    }

    public OutputStream getOutputStream() throws IOException {
        return new java.io.ByteArrayOutputStream() {
            @Override
            public void close() {
                data = toByteArray();
            }
        };
    }
    
    /**
     * Actual buffer which is not 'flush' with streams
     *
     * @return raw buffered data.
     */
    public byte[] buffer() {
        return data;
    }

    //~ toString() -----------------------------------------------------------------------------------------------------

    private static final String label;

    // Unpacks the encoded label text
    static {
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (112 ^ mask));
            j++;
        } while (j < chars.length);
        label = new String(chars).intern();
    }

    public String toString() {
        return label + ArrayUtils.toHexString(data) + '}';
    }
}
