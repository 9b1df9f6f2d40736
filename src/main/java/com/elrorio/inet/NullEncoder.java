package com.elrorio.inet;

import java.io.OutputStream;

final class NullEncoder implements ChunkEncoder
{
    @Override
    public int getOverhead()
    {
        return 0;
    }

    @Override
    public void writeEncoded(byte[] data, byte[] aadData, int aadOffset, int aadLength, OutputStream output)
    {
    }

    @Override
    public void encodeInto(byte[] data, byte[] aadData, int aadOffset, int aadLength, byte[] buffer)
    {
    }
}
