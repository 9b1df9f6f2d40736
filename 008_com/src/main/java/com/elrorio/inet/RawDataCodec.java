package com.elrorio.inet;

import com.elrorio.util.io.primitive.IntByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RawDataCodec extends MessageCodec2
{
    public Value read(InputStream input)
        throws IOException
    {
        byte[] data = IntByteArrayCodec.readBigEndianValue(input);

        return new BinaryMessage(data);
    }

    public void write(Value value, OutputStream output)
        throws IOException
    {
        IntByteArrayCodec.writeBigEndianValue(((BinaryMessage)value).data, output);
    }
}
