package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class IdMessageCodec implements MessageCodec5 {

    public int getCode() {
        return 2;
    }

    public Class[] getMessageClasses() {
        return new Class[] {
          KeyValueEvent.class
        };
    }

    public void write(TimedEvent event, OutputStream stream) throws IOException {
        KeyValueEvent timeoutEvent = (KeyValueEvent) event;
        int timeout = timeoutEvent.getCount();
        UInt32.writeUInt32((long) timeout, stream);
    }

    public TimedEvent read(Session conn, InputStream is) throws IOException {
        int interval = (int) UInt32.readUInt32(is);
        return new KeyValueEvent(conn, interval, new HashMap());
    }
}
