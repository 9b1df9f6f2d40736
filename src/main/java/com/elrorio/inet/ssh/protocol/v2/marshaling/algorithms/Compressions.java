package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

public class Compressions {

    public static final ComponentCompressionFactory.Entry NONE = ComponentCompressionFactory.Entry.NONE;
    public static final ComponentCompressionFactory.Entry ZLIB = new ComponentCompressionFactory.Entry(initString(57, toXorChars(""))) {
        @Override
        public Compression clientToServerCompressionFor(CompressionFactory.Mode mode) {
            return mode == CompressionFactory.Mode.COMPRESSION? new ZlibCompressor() : new ZlibDecompressor();
        }

        @Override
        public Compression serverToClientCompressionFor(CompressionFactory.Mode mode) {
            return mode == CompressionFactory.Mode.COMPRESSION? new ZlibCompressor() : new ZlibDecompressor();
        }
    };
    public static final ComponentCompressionFactory.Entry[] ALL = new ComponentCompressionFactory.Entry[] { NONE, ZLIB };

    public static ComponentCompressionFactory initRequired(ComponentCompressionFactory factory) {
        return factory.set(ComponentCompressionFactory.Entry.NONE);
    }

    public static ComponentCompressionFactory initOptional(ComponentCompressionFactory factory) {
        return factory.set(ZLIB);
    }

    public static ComponentCompressionFactory initAll(ComponentCompressionFactory factory) {
        return initOptional(initRequired(factory));
    }

    public static ComponentCompressionFactory initAllClient(ComponentCompressionFactory factory) {
        return factory.set(ComponentCompressionFactory.Entry.NONE, ZLIB);
    }

    private Compressions() {
    }

    private static char[] toXorChars(String s) {
        char[] chars;

        chars = s.toCharArray();
        chars[0x0] = (char)((chars.length < 0x2) ? (chars[0x0] ^ 0x69) : chars[0x0]);
        return chars;
    }

    private static String initString(int i, char[] chars) {
        int mask;

        for (int length = chars.length, j = 0x0; j < length; j++) {
            mask = 0x69;
            switch (j % 0x7) {
                case 0x0:  mask = 0x41; break;
                case 0x1:  mask = 0x2e; break;
                case 0x2:  mask = 0x76; break;
                case 0x3:  mask = 0x14; break;
                case 0x4:  mask = 0x0f; break;
                case 0x5:  mask = 0x51; break;
                default:   mask = 0x69; break;
            }

            chars[j] = (char)(chars[j] ^ (i ^ mask));
        }

        return new String(chars).intern();
    }
}
