package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

public class Compressions {

    public static final ComponentCompressionFactory.Entry ZLIB;
    public static final ComponentCompressionFactory.Entry[] ALL;
    public static final ComponentCompressionFactory.Entry NONE;

    public static ComponentCompressionFactory initAllClient(ComponentCompressionFactory factory) {
        return factory.set(Compressions.NONE, Compressions.ZLIB);
    }

    public static ComponentCompressionFactory initAll(ComponentCompressionFactory factory) {
        return Compressions.initOptional(Compressions.initRequired(factory));
    }

    public static ComponentCompressionFactory initRequired(ComponentCompressionFactory factory) {
        return factory.set(ComponentCompressionFactory.Entry.NONE);
    }

    public static ComponentCompressionFactory initOptional(ComponentCompressionFactory factory) {
        return factory.set(Compressions.ZLIB);
    }

    private Compressions() {
        super();
    }

    static  {
        int[] masks = {86, 91, 72, 51, 97, 81, 48};
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (124 ^ masks[i % 7]));
        }
        String zlibName = new String(chars).intern();
        NONE = ComponentCompressionFactory.Entry.NONE;
        ZLIB = new ComponentCompressionFactory.Entry(zlibName) {

            @Override
            public Compression clientToServerCompressionFor(CompressionFactory.Mode mode) {
                Compression compression;
                if(mode == CompressionFactory.Mode.COMPRESSION) {
                    compression = new ZlibCompressor();
                }
                else {
                    compression = new ZlibDecompressor();
                }
                return compression;
            }

            @Override
            public Compression serverToClientCompressionFor(CompressionFactory.Mode mode) {
                Compression compression;
                if(mode == CompressionFactory.Mode.COMPRESSION) {
                    compression = new ZlibCompressor();
                }
                else {
                    compression = new ZlibDecompressor();
                }
                return compression;
            }
        };
        ALL = new ComponentCompressionFactory.Entry[]{Compressions.NONE, Compressions.ZLIB};
    }
}
