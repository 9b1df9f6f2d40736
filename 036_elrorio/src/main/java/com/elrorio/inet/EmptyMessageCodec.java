package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec
    implements DataCodec<Message2>
{
    
    @Override
    public Message2 read(InputStream inputStream)
        throws IOException
    {
        return new VisitableMessage2();
    }
    
    @Override
    public void write(Message2 message2, OutputStream outputStream)
        throws IOException
    {
    }
    
}
