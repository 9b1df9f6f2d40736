package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongValueCodec2
        implements MessageCodec5 {

    public int getCode() {
        return 1;
    }

    public Class[] getMessageClasses() {
        return new Class[]{CountedEvent.class};
    }

    public void write(TimedEvent msg, OutputStream out)
            throws IOException {
        long count = (long) ((CountedEvent) msg).getCount();
        UInt32.writeUInt32(count, out);
    }

    public TimedEvent read(Session connection, InputStream in)
            throws IOException {
        long count = UInt32.readUInt32(in);
        return new CountedEvent(connection, (int) count);
    }
}
