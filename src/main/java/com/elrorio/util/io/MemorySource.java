package com.elrorio.util.io;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p><code>MemorySource</code></p> In-memory data source using specific byte array for read and write operations.
 */
public class MemorySource implements DataSource {

    private byte[] data;
    private final boolean allowEmpty;

    private static final String label;

    // Decodes the string constant.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (15 ^ mask));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
    }
    
    /**
     * Create instance using specified byte array.
     *
     * @param data input data
     * @param allowEmpty controls if empty data is allowed on read
     */
    public MemorySource(byte[] data, boolean allowEmpty) {
        Parameters.assertNotNull(data);
        
        this.data = data;
        this.allowEmpty = allowEmpty;
    }

    /**
     * Create instance using specified byte array.
     *
     * @param data input data
     */
    public MemorySource(byte[] data) {
        this(data, true);
    }

    /**
     * Create and instance using an empty byte array specifying if to allow empty data on read.
     *
     * @param allowEmpty controls if empty data is allowed on read
     */
    public MemorySource(boolean allowEmpty) {
        this(new byte[0], allowEmpty); 
    }

    /**
     * Create and instance using an empty byte array specifying if to allow empty data on read.
     */
    public MemorySource(){
        this(true);
    }

    @Override
    public boolean writeAllowed() {
        return true;
    }

    @Override
    public boolean readAllowed() {
        return (data.length > 0) || allowEmpty;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(data);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return new java.io.ByteArrayOutputStream() {
            @Override
            public void close() {
                data = toByteArray();
            }
        };
    }
    
    public byte[] getData() {
        return data;
    }
    
    @Override
    public String toString() {
        return label + ArrayUtils.toHexString(data) + '}';
    }

}
