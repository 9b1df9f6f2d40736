package com.elrorio.util;

import java.io.IOException;
import java.io.OutputStream;

public class NulOctalNumberCodec extends OctalNumberCodec
{
    public NulOctalNumberCodec(int size)
    {
        super(size);
    }

    @Override
    protected void writeTrailer(OutputStream stream) throws IOException
    {
        stream.write(0);
        stream.write(32);
    }

    @Override
    protected int findTerminatorIndex(byte[] bytes)
    {
        return ArrayUtils.indexOf(bytes, (byte) 0);
    }
}
