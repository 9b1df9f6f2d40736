package com.elrorio.inet;

import com.elrorio.util.io.IntIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntMessageCodec
    extends Codec2
{
    
    @Override
    public Message3 read(InputStream inputStream)
        throws IOException
    {
        int status = IntIo.read(inputStream);
        return new StatusMessage(status);
    }
    
    @Override
    public void write(Message3 message3, OutputStream outputStream)
        throws IOException
    {
        IntIo.write(((StatusMessage)message3).status, outputStream);
    }
    
}
