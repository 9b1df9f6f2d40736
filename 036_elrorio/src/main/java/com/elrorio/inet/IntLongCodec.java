package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntIo;
import com.elrorio.util.io.LongIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntLongCodec
    implements DataCodec<IntMessage>
{
    
    @Override
    public IntMessage read(InputStream inputStream)
        throws IOException
    {
        int id          = IntIo.read(inputStream);
        long timestamp  = LongIo.read(inputStream);
        return new Event(id, timestamp);
    }
    
    @Override
    public void write(IntMessage intMessage, OutputStream outputStream)
        throws IOException
    {
        Event event = (Event)intMessage;
        IntIo.write(event.id, outputStream);
        LongIo.write(event.timestamp, outputStream);
    }

}
