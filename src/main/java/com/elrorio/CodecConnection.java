package com.elrorio;

public interface CodecConnection<M> extends MessageConnection<M> {

    ReadableCodec<M> getCodec();
    void setCodec(ReadableCodec<M> codec);

}
