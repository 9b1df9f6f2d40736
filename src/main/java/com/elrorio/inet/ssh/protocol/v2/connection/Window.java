package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.Parameters;

public class Window {

    private static final String[] strings;
    private final long maxSize;
    private volatile long currentSize;

    public Window(long maxSize) {
        Parameters.assertGreaterOrEqual(maxSize, 0L, strings[1]);

        this.maxSize = maxSize;
        currentSize = maxSize;
    }

    public void increase(long bytes) {
        currentSize += bytes;
    }

    public void decrease(int bytes) {
        currentSize -= Math.min(currentSize, bytes);
    }

    public long size() {
        return currentSize;
    }

    public long space() {
        return Math.max(maxSize - currentSize, 0L);
    }

    @Override
    public String toString() {
        return strings[0] + maxSize
                + strings[2] + currentSize
                + '}';
    }

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0014';
        int offset = -1;
        base: while (true) {
            offset++;
            char[] buffer = encoded.substring(offset, offset + chunkLength).toCharArray();
            int bufSize = buffer.length;
            int pos = 0;
            int seed = 105;
            // single-character chunks are decoded before the length check
            boolean decoding = bufSize <= 1;
            while (true) {
                if (decoding) {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 54;
                            break;
                        case 1:
                            mask = 40;
                            break;
                        case 2:
                            mask = 122;
                            break;
                        case 3:
                            mask = 112;
                            break;
                        case 4:
                            mask = 73;
                            break;
                        case 5:
                            mask = 54;
                            break;
                        default:
                            mask = 4;
                            break;
                    }
                    buffer[pos] = (char) (buffer[pos] ^ (seed ^ mask));
                    pos++;
                    decoding = false;
                    continue;
                }
                if (bufSize <= pos) {
                    decoded[count++] = new String(buffer).intern();
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    break base;
                }
                decoding = true;
            }
        }
        strings = decoded;
    }
}
