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
        int o1 = com.elrorio.Flags.readInt(is);
        int o2 = com.elrorio.Flags.readInt(is);
        int o3 = com.elrorio.Flags.readInt(is);
        return new RangeMessage(o1, o2, o3);
    }

    @Override
    public void write(AbstractSocketConfig message, OutputStream os) throws IOException
    {
        RangeMessage casted = (RangeMessage)message;
        com.elrorio.Flags.writeInt(casted.id, os);
        com.elrorio.Flags.writeInt(casted.start, os);
        com.elrorio.Flags.writeInt(casted.end, os);
    }
}
