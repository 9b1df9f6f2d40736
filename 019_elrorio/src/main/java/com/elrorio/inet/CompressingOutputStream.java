package com.elrorio.inet;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressingOutputStream extends FilterOutputStream {

    protected int bufferSize = 512;
    protected int offset = 0;
    protected byte[] buffer = new byte[bufferSize];
    protected OutputStream output;
    protected boolean compress;
    private ZStream zstream;
    private DeflaterStream deflater;
    private byte[] singleByte = new byte[1];
    private boolean finished = false;

    public CompressingOutputStream(OutputStream output) throws IOException {
        super(output);
        this.output = output;
        zstream = new ZStream();
        zstream.init();
        compress = false;
    }

    public CompressingOutputStream(OutputStream output, int level) throws IOException {
        this(output, level, false);
    }

    public CompressingOutputStream(OutputStream output, int level, boolean nowrap) throws IOException {
        super(output);
        this.output = output;
        ZParams params = new ZParams(level, nowrap);
        deflater = new DeflaterStream(output, params);
        compress = true;
    }

    @Override
    public void write(int b) throws IOException {
        singleByte[0] = (byte) b;
        write(singleByte, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        int[] flags = ZFlags.current();
        if (length == 0) {
            return;
        }
        if (compress) {
            deflater.write(buffer, offset, length);
            if (flags == null) {
                return;
            }
        }
        zstream.setInput(buffer, offset, length, true);
        int rc = 0;
        while (zstream.availIn > 0) {
            zstream.setOutput(this.buffer, 0, this.buffer.length);
            rc = zstream.deflate(this.offset);
            if (zstream.availOut > 0) {
                output.write(this.buffer, 0, zstream.availOut);
            }
            if (rc != 0) {
                break;
            }
        }
        if (rc != 0) {
            throw new ZStreamException(errorPrefix + zstream.msg);
        }
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void finish() throws IOException {
        int[] flags = ZFlags.current();
        if (compress) {
            write(new byte[0], 0, 0);
        }
        if (!compress || flags != null) {
            deflater.finish();
        }
        flush();
    }

    public synchronized void end() {
        int[] flags = ZFlags.current();
        if (finished) {
            return;
        }
        if (compress) {
            try {
                deflater.finish();
            } catch (Exception e) {
                if (flags != null) {
                    zstream.end();
                }
            }
        } else {
            zstream.end();
        }
        finished = true;
    }

    @Override
    public void close() throws IOException {
        try {
            finish();
        } catch (IOException e) {
            // ignore
        } finally {
            end();
            output.close();
            output = null;
        }
    }

    public long getTotalIn() {
        return compress ? deflater.getTotalIn() : zstream.totalIn;
    }

    public long getTotalOut() {
        return compress ? deflater.getTotalOut() : zstream.totalOut;
    }

    @Override
    public void flush() throws IOException {
        output.flush();
    }

    private static final String errorPrefix;

    static {
        // The error message prefix is stored XOR-masked per position
        int[] key = {78, 88, 116, 110, 15, 95, 31};
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] ^= (char) (116 ^ key[index % 7]);
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }
}
