package com.elrorio.inet;

final class CompressionCodec extends Codec2 {

    CompressionCodec(String name) {
        super(name);
    }

    @Override
    public StreamSink createEncoder(ExpressionUtil direction) {
        return direction == ExpressionUtil.COMPRESSION ? new CompressingStreamSink() : new DecompressingStreamSink();
    }

    @Override
    public StreamSink createDecoder(ExpressionUtil direction) {
        return direction == ExpressionUtil.COMPRESSION ? new CompressingStreamSink() : new DecompressingStreamSink();
    }
}
