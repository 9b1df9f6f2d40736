/*
 * Computes CRC-32 checksums through the Digest interface by wrapping a java.util.zip.CRC32. The
 * supplied ByteConverter sets the byte order of the four-byte result. bigEndian and littleEndian
 * are the two preset orders. update calls feed the running checksum, and each digest call finishes
 * it and resets it, so one instance can hash successive inputs.
 */
package com.elrorio;

import com.elrorio.util.ByteConverter;
import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.LittleEndianCodec;
import com.elrorio.util.Preconditions;

import java.util.zip.CRC32;

public class Crc32Digest implements Digest {

    public static Crc32Digest bigEndian() {
        return new Crc32Digest(new BigEndianCodec());
    }

    public static Crc32Digest littleEndian() {
        return new Crc32Digest(new LittleEndianCodec());
    }

    private static final int DIGEST_LENGTH = 4;

    private final CRC32 crc = new CRC32();
    private final ByteConverter encoder;

    public Crc32Digest(ByteConverter encoder) {
        Preconditions.checkNotNull(encoder);
        this.encoder = encoder;
    }

    @Override
    public int getSize() {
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
    public Digest update(byte[] input, int index, int length) {
        crc.update(input, index, length);
        return this;
    }

    @Override
    public byte[] digest() {
        // getValue returns a long whose upper 32 bits are zero, so the int cast keeps exactly the
        // 32 checksum bits.
        final int value = (int) crc.getValue();
        // The value is read before reset, so the next update begins a new checksum.
        reset();
        return encoder.writeInt(value, new byte[DIGEST_LENGTH], 0);
    }

    @Override
    public byte[] digest(byte[] input) {
        return digest(input, 0, input.length);
    }

    @Override
    public byte[] digest(byte[] input, int index, int length) {
        update(input, index, length);
        return digest();
    }
}
