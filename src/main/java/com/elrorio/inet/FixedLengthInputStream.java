package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class FixedLengthInputStream extends InputStream {

    private final InputStream source;
    private final int blockSize;
    private static final String[] MESSAGES;

    static {
        // the messages are kept encoded, each prefixed by its length, and decoded once when the class is loaded
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0016';
        int start = -1;
        while (true) {
            start++;
            char[] chars = packed.substring(start, start + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (12 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((start += segmentLength) < packedLength) {
                segmentLength = packed.charAt(start);
            } else {
                break;
            }
        }
        MESSAGES = strings;
    }

    public FixedLengthInputStream(InputStream source, int blockSize) {
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertGreater(blockSize, 0L, MESSAGES[0]);
        this.blockSize = blockSize;
    }

    @Override
    public int read() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        Parameters.assertGreaterOrEqual(len, blockSize, MESSAGES[1]);
        try {
            StreamUtils.readFully(b, off, blockSize, source);
            return blockSize;
        } catch (EOFException e) {
            return -1;
        }
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
