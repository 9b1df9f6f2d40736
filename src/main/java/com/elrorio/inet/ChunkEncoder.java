package com.elrorio.inet;

import java.io.OutputStream;

public interface ChunkEncoder {

    ChunkEncoder NONE = new NullEncoder();

    void encodeInto(byte[] data, byte[] aadData, int aadOffset, int aadLength,
                    byte[] buffer) throws EncoderException;

    int getOverhead();

    void writeEncoded(byte[] data, byte[] aadData, int aadOffset, int aadLength, OutputStream output) throws EncoderException;
}
