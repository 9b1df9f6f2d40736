package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

class ResourceInputStream extends InputStream {

    private static final String positionMessage;

    final ResourceStore store;
    private final String name;
    private final byte[] singleByte;
    private long position;

    private ResourceInputStream(com.elrorio.inet.synchronizer.adapter.ResourceStore store, String name, long position) {
        super();
        this.store = store;
        Parameters.assertNotNull(name);
        this.name = name;
        singleByte = new byte[1];
        Parameters.assertGreaterOrEqual(position, 0L, positionMessage);
        this.position = position;
    }

    @Override
    public int read() throws IOException {
        int read;
        // A zero-length read delivers no byte yet, so try again.
        while ((read = read(singleByte)) == 0) ;
        return read != -1 ? singleByte[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        byte[] data = store.read(name, position, len);
        if (data == null) {
            return -1;
        }
        int read = Math.min(data.length, len);
        ArrayUtils.arraycopy(data, 0, buf, off, read);
        position += read;
        return read;
    }

    @Override
    public void close() throws IOException {
        store.release(name);
    }

    static {
        // Reverses the position-keyed XOR applied to the constant.
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (29 ^ mask));
            i++;
        } while (i < chars.length);
        positionMessage = new String(chars).intern();
    }

    ResourceInputStream(ResourceStore store, String name, long position, AccessMarker marker) {
        this(store, name, position);
    }

}
