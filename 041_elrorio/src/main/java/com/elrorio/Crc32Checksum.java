package com.elrorio;

import com.elrorio.util.AlternateByteConverter;
import com.elrorio.util.DefaultByteConverter;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ShortByteConverter;

import java.util.zip.CRC32;

/**
 * CRC-32-based checksum implementation. Will generate a 4-byte output.
 */
public class Crc32Checksum implements Checksum {
    
    private static final int DIGEST_LENGTH = 4;
    
    private final CRC32 crc = new CRC32();
    private final ShortByteConverter encoder;
    
    /**
     * Returns a <code>Crc32Checksum</code> object using the default byte converter.
     * @return a default <code>Crc32Checksum</code> object
     */
    public static Crc32Checksum createDefault() {
        return new Crc32Checksum(new DefaultByteConverter());
    }
    
    /**
     * Returns a <code>Crc32Checksum</code> object using the alternate byte converter.
     * @return an alternate <code>Crc32Checksum</code> object
     */
    public static Crc32Checksum createAlternate() {
        return new Crc32Checksum(new AlternateByteConverter());
    }
    
    /**
     * Constructs a <code>Crc32Checksum</code> object based on the specified <code>ShortByteConverter</code>.
     * @param encoder                   the <code>ShortByteConverter</code>
     */
    public Crc32Checksum(ShortByteConverter encoder) {
        Preconditions.checkNotNull(encoder);
        this.encoder = encoder;
    }

    /**
     * Returns 4, as a CRC32-based checksum is 4 bytes long.
     * @return the checksum length in bytes
     */
    @Override
    public int getDigestLength() {
        return DIGEST_LENGTH;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Checksum reset() {
        crc.reset();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Checksum update(byte value) {
        crc.update(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Checksum update(byte[] data) {
        return updateRange(data, 0, data.length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Checksum updateRange(byte[] data, int offset, int length) {
        crc.update(data, offset, length);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] finish() {
        int value = (int) crc.getValue();
        reset();
        // get the checksum as a byte array
        return encoder.toBytes(value, new byte[DIGEST_LENGTH], 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] digest(byte[] data) {
        return digestRange(data, 0, data.length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] digestRange(byte[] data, int offset, int length) {
        updateRange(data, offset, length);
        return finish();
    }
}
