package com.elrorio.inet.ssh.transport.compression.zlib;

import com.elrorio.inet.ssh.transport.compression.Compression;

public class ZlibCompression extends Compression {

    public static final String ALGORITHM = decode("");

    private boolean compressing = false;
    private final ZlibStream stream = new ZlibStream();
    private static final int bufferSize = 128*1024;
    private final byte[] outputBuffer = new byte[bufferSize];

    public ZlibCompression(boolean compressing) {
        super(ALGORITHM);
        this.compressing = compressing;
        if(compressing) {
            // -1: default compression level
            stream.deflateInit(-1);
        } else {
            stream.inflateInit();
        }
    }

    public void initCompressor() {
        stream.deflateInit(-1);
        compressing = true;
    }

    public void initDecompressor() {
        stream.inflateInit();
        compressing = false;
    }

    public String getAlgorithm() {
        return ALGORITHM;
    }

    public byte[] update(byte[] data) {
        return update(data, 0, data.length);
    }

    public byte[] update(byte[] data, int offset, int length) {
        stream.next_in = data;
        stream.next_in_index = offset;
        stream.avail_in = length;

        stream.next_out = outputBuffer;
        stream.next_out_index = 0;
        stream.avail_out = bufferSize;

        // 1: partial flush
        int status;
        if(compressing)
            status = stream.deflate(1);
        else
            status = stream.inflate(1);

        if(status != 0)
            throw new RuntimeException(errorMessage);

        int outputSize = bufferSize - stream.avail_out;
        byte[] output = new byte[outputSize];
        System.arraycopy(outputBuffer, 0, output, 0, outputSize);
        return output;
    }

    private static String errorMessage = decode("");

    // Decodes a string literal stored XOR-masked with a five-value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
