package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

public class Compressions {

    public static final ComponentCompressionFactory.Entry NONE = ComponentCompressionFactory.Entry.NONE;
    public static final ComponentCompressionFactory.Entry ZLIB = new ComponentCompressionFactory.Entry(decode(toChars(""))) {

        @Override
        public Compression clientToServerCompressionFor(CompressionFactory.Mode mode) {
            return mode == CompressionFactory.Mode.COMPRESSION ? new ZlibCompressor() : new ZlibDecompressor();
        }

        @Override
        public Compression serverToClientCompressionFor(CompressionFactory.Mode mode) {
            return mode == CompressionFactory.Mode.COMPRESSION ? new ZlibCompressor() : new ZlibDecompressor();
        }
    };

    public static final ComponentCompressionFactory.Entry[] ALL = {NONE, ZLIB};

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
        factory.set(NONE, ZLIB);
        return factory;
    }

    private Compressions() {
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 82;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int c = 0, cs = chars.length; c < cs; c++) {
            int key;
            switch (c % 5) {
                case 0: key = 42; break;
                case 1: key = 18; break;
                case 2: key = 121; break;
                case 3: key = 81; break;
                default: key = 82; break;
            }
            chars[c] ^= key;
        }
        return new String(chars).intern();
    }
}
