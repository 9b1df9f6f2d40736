package com.elrorio.inet;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CompressedInputStream extends FilterInputStream {

    protected int state = 0;
    protected boolean inflating;

    protected InputStream source = null;
    protected ZDeflateParams inflater;

    protected PassThroughStream passThrough;

    private byte[] singleByte = new byte[1];
    private byte[] inBuffer = new byte[512];
    private static final String errorPrefix = decode("");

    public CompressedInputStream(InputStream in) throws IOException {
        this(in, false);
    }

    public CompressedInputStream(InputStream in, boolean decompressed) throws IOException {
        super(in);

        passThrough = new PassThroughStream(in, decompressed);

        inflating = false;
    }

    public CompressedInputStream(InputStream source, int level) throws IOException {
        super(source);

        this.source = source;

        inflater = new ZDeflateParams();
        inflater.init(level);

        inflating = true;
    }

    @Override
    public int read() throws IOException {
        try {
            return read(singleByte, 0, 1) == -1 ? -1 : ((int) singleByte[0] & 255);
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int[] flags = StreamGuard.getFlags();

        int status;
        try {
            if (!this.inflating) {
                return this.passThrough.read(buffer, offset, length);
            }

            this.inflater.setOutput(buffer, offset, length);
            do {
                int bytesRead = this.source.read(this.inBuffer, 0, this.inBuffer.length);
                if (bytesRead == -1) {
                    status = -1;
                    if (flags != null) {
                        return status;
                    }
                } else {
                    this.inflater.setInput(this.inBuffer, 0, bytesRead, true);
                    status = this.inflater.inflate(this.state);
                }
                if (this.inflater.outputCount > 0) {
                    return this.inflater.outputCount;
                }

                if (status == 1) {
                    return 0;
                }

                if (status == -2 || status == -3) {
                    throw new ZStreamException(errorPrefix + this.inflater.message);
                }
            } while (flags != null);

            return this.passThrough.read(buffer, offset, length);
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public long skip(long n) throws IOException {
        int bytesToRead = n < 512L ? (int) n : 512;
        byte[] b = new byte[bytesToRead];
        return (long) this.read(b);
    }

    public int getState() {
        return this.state;
    }

    public void setState(int newstate) {
        this.state = newstate;
    }

    public long getTotalIn() {
        return this.inflating ? this.inflater.totalIn : this.passThrough.getTotalIn();
    }

    public long getTotalOut() {
        return this.inflating ? this.inflater.totalOut : this.passThrough.getTotalOut();
    }

    @Override
    public void close() throws IOException {
        int[] flags = StreamGuard.getFlags();

        try {
            if (this.inflating) {
                this.inflater.end();
                if (flags != null) {
                    return;
                }
            }

            this.passThrough.close();
        } catch (IOException e) {
            throw e;
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 49;
                    break;
                case 4:
                    key = 30;
                    break;
                case 5:
                    key = 31;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (100 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
