package com.elrorio;

import java.util.zip.CRC32;

public class Crc32Digest implements Digest {

    private static final int DIGEST_LENGTH = 4;

    private final CRC32 crc = new CRC32();
    private final ByteCodec encoder;

    public static Crc32Digest crc32() {
        return new Crc32Digest(new BigEndianEncoder());
    }

    public static Crc32Digest crc32Legacy() {
        return new Crc32Digest(new LittleEndianCodec());
    }

    public Crc32Digest(ByteCodec encoder) {
        Checks.requireNonNull(encoder);
        this.encoder = encoder;
    }

    @Override
    public int getDigestLength() {
        return DIGEST_LENGTH;
    }

    @Override
    public Digest reset() {
        crc.reset();
        return this;
    }

    @Override
    public Digest update(byte input) {
        crc.update(input);
        return this;
    }

    @Override
    public Digest update(byte[] input) {
        return update(input, 0, input.length);
    }

    @Override
    public Digest update(byte[] input, int offset, int length) {
        crc.update(input, offset, length);
        return this;
    }

    @Override
    public byte[] digest() {
        int value = (int) crc.getValue();
        reset();
        return encoder.writeInt(value, new byte[DIGEST_LENGTH], 0);
    }

    @Override
    public byte[] digest(byte[] input) {
        return digest(input, 0, input.length);
    }

    @Override
    public byte[] digest(byte[] input, int offset, int length) {
        update(input, offset, length);
        return digest();
    }

}
