package com.elrorio.inet;

final class CompressionCodec extends Codec2 {

    CompressionCodec(String name) {
        super(name);
    }

    @Override
    public StreamSink createEncoder(CompressionMode direction) {
        return direction == CompressionMode.COMPRESSION ? new CompressingStreamSink() : new DecompressingStreamSink();
    }

    @Override
    public StreamSink createDecoder(CompressionMode direction) {
        return direction == CompressionMode.COMPRESSION ? new CompressingStreamSink() : new DecompressingStreamSink();
    }
}
