package com.elrorio.inet;

final class NoCompressionMethod extends CompressionMethod {

    NoCompressionMethod(String name) {
        super(name);
    }

    @Override
    public Compression createCompression(CompressionMode compressionLevel) {
        return Compression.NONE;
    }

    @Override
    public Compression createDecompression(CompressionMode compressionLevel) {
        return Compression.NONE;
    }
}
