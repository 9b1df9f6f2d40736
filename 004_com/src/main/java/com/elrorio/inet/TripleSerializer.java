package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TripleSerializer implements com.elrorio.ReadWriter<AbstractSocketConfig>
{

    public TripleSerializer()
    {
    }

    @Override
    public AbstractSocketConfig read(InputStream is) throws IOException
    {
        int o1 = IntStreams.readInt(is);
        int o2 = IntStreams.readInt(is);
        int o3 = IntStreams.readInt(is);
        return new RangeMessage(o1, o2, o3);
    }

    @Override
    public void write(AbstractSocketConfig message, OutputStream os) throws IOException
    {
        RangeMessage casted = (RangeMessage)message;
        IntStreams.writeInt(casted.id, os);
        IntStreams.writeInt(casted.start, os);
        IntStreams.writeInt(casted.end, os);
    }
}
