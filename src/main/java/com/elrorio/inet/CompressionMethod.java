package com.elrorio.inet;

import com.elrorio.util.Preconditions;

/**
 * Represents a compression algorithm.
 */
public abstract class CompressionMethod {

    /**
     * Property representing no compression - each byte of input corresponds to the same byte of output.
     */
    public static final CompressionMethod NONE;

    /**
     * Name of this compression algorithm.
     */
    public final String name;

    // Decodes the name of the NONE method.
    static {
        char[] chars = "".toCharArray();
        int[] keys = {111, 90, 64, 71, 54, 40, 29};
        for (int idx = 0; idx < chars.length; idx++) {
            chars[idx] ^= 126 ^ keys[idx % keys.length];
        }
        NONE = new NoCompressionMethod(new String(chars).intern());
    }

    /**
     * Constructs an instance. The {@code name} argument must
     * not be {@code null} and will be used to set {@code name} property.
     *
     * @param name name.
     */
    protected CompressionMethod(String name) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
    }


    /**
     * Creates new {@link Compression} for compressing using this compression method.
     *
     * @param compressionLevel compression level.
     * @return new compression or {@link Compression#NONE} if compression is not used for this method.
     */
    public abstract Compression createCompression(CompressionMode compressionLevel);

    /**
     * Creates new {@link Compression} for decompressing using this compression method.
     *
     * @param compressionLevel compression level.
     * @return new compression or {@link Compression#NONE} if compression is not used for this method.
     */
    public abstract Compression createDecompression(CompressionMode compressionLevel);
}
