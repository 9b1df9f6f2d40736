package com.elrorio.util;

import java.io.IOException;
import java.io.OutputStream;

public class SpaceOctalNumberCodec extends OctalNumberCodec
{
    public SpaceOctalNumberCodec(int size)
    {
        super(size);
    }

    @Override
    protected void writeTrailer(OutputStream stream) throws IOException
    {
        stream.write(32);
    }

    @Override
    protected long getMaxDigits()
    {
        return size - 1;
    }
}
