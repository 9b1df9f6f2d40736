package com.elrorio.inet;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InflatingInputStream extends FilterInputStream {

    protected int flushMode;
    protected boolean zStreamMode;
    protected InputStream input;
    protected ZParams zStream;
    protected PassthroughStream passthrough;
    private byte[] singleByte;
    private byte[] buffer;
    private static final String errorPrefix;

    // de-obfuscates the string constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 46;
                    break;
                case 4:
                    key = 85;
                    break;
                case 5:
                    key = 73;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (91 ^ key));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }

    public InflatingInputStream(InputStream is) throws IOException {
        this(is, false);
    }

    public InflatingInputStream(InputStream is, boolean header) throws IOException {
        super(is);
        flushMode = 0;
        input = null;
        singleByte = new byte[1];
        buffer = new byte[512];
        passthrough = new PassthroughStream(is, header);
        zStreamMode = false;
    }

    public InflatingInputStream(InputStream is, int level) throws IOException {
        super(is);
        flushMode = 0;
        input = null;
        singleByte = new byte[1];
        buffer = new byte[512];
        input = is;
        zStream = new ZParams();
        zStream.initialize(level);
        zStreamMode = true;
    }

    public int read() throws IOException {
        if (read(singleByte, 0, 1) == -1) return -1;
        return singleByte[0] & 255;
    }

    public int read(byte b[], int off, int len) throws IOException {
        int[] flags = ThreadGuard.getFlags();
        if (zStreamMode) {
            zStream.setOutput(b, off, len);
            do {
                int n = input.read(buffer, 0, buffer.length);
                int result;
                if (n == -1) {
                    result = -1;
                    if (flags == null) {
                        return result;
                    }
                } else {
                    zStream.setInput(buffer, 0, n, true);
                    result = zStream.process(flushMode);
                }
                if (zStream.nextOutIndex > 0) return zStream.nextOutIndex;
                if (result == 1) return 0;
                if (result == -2 || result == -3) throw new ZStreamException((new StringBuilder()).append(errorPrefix).append(zStream.message).toString());
            } while (flags == null);
        }
        return passthrough.read(b, off, len);
    }

    public long skip(long len) throws IOException {
        byte tmp[] = new byte[512 >= len ? (int) len : 512];
        return read(tmp);
    }

    public int getFlushMode() {
        return flushMode;
    }

    public void setFlushMode(int flushMode) {
        this.flushMode = flushMode;
    }

    public long getTotalIn() {
        return zStreamMode ? zStream.totalIn : passthrough.getTotalIn();
    }

    public long getTotalOut() {
        return zStreamMode ? zStream.totalOut : passthrough.getTotalOut();
    }

    public void close() throws IOException {
        int[] flags = ThreadGuard.getFlags();
        if (zStreamMode) {
            zStream.end();
            if (flags == null) {
                return;
            }
        }
        passthrough.close();
    }

}
