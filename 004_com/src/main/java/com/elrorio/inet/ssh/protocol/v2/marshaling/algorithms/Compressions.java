package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

/**
 * This class stores all supported compression implementations.
 * <p/>
 * NONE - The none compression/decompressor.
 *
 */
public class Compressions {
    /**
     * The none compression/decompressor.
     */
    public static final ComponentCompressionFactory.Entry NONE = ComponentCompressionFactory.Entry.NONE;
    public static final ComponentCompressionFactory.Entry ZLIB = new ComponentCompressionFactory.Entry(decodeString(splitChars(""))) {
        @Override
        public Compression clientToServerCompressionFor(CompressionFactory.Mode mode) {
            return mode == CompressionFactory.Mode.COMPRESSION ? new ZlibCompressor() : new ZlibDecompressor();
        }

        @Override
        public Compression serverToClientCompressionFor(CompressionFactory.Mode mode) {
            return mode == CompressionFactory.Mode.COMPRESSION ? new ZlibCompressor() : new ZlibDecompressor();
        }
    };
    public static final ComponentCompressionFactory.Entry[] ALL = new ComponentCompressionFactory.Entry[]{
            NONE, ZLIB
    };

    public static ComponentCompressionFactory initRequired(ComponentCompressionFactory factory) {
        factory.set(NONE);
        return factory;
    }

    public static ComponentCompressionFactory initOptional(ComponentCompressionFactory factory) {
        factory.set(ZLIB);
        return factory;
    }

    public static ComponentCompressionFactory initAll(ComponentCompressionFactory factory) {
        return initOptional(initRequired(factory));
    }

    public static ComponentCompressionFactory initAllClient(ComponentCompressionFactory factory) {
        return factory.set(NONE, ZLIB);
    }

    private Compressions() {
    }

    private static char[] splitChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1c;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] decoded = chars;

        // XOR each character with a key repeating every five characters.
        for (int i = 0; length > i; i++) {
            decoded[i] ^= new int[]{0x58, 0x7f, 0x2b, 0x53, 0x1c}[i % 5];
        }

        return new String(chars).intern();
    }
}
