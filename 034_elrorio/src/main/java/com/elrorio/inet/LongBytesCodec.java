package com.elrorio.inet;


import com.elrorio.util.io.BytesIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serializes DataEvent2 events as a timestamp followed by length-prefixed
 * data.
 */
public class LongBytesCodec implements EventCodec {

    public int getId() {
        return 8;
    }

    public Class[] getEventClasses() {
        return new Class[]{DataEvent2.class};
    }

    public void write(TimestampedEvent timestampedEvent_, OutputStream out)
            throws IOException {
        DataEvent2 dataEvent = (DataEvent2) timestampedEvent_;
        UnsignedInt.writeUnsignedInt(dataEvent.getTimestamp(), out);
        BytesIo.writeBytes(dataEvent.getData(), out);
    }

    public TimestampedEvent read(Session session, InputStream in)
            throws IOException {
        long timestamp = UnsignedInt.readUnsignedInt(in);
        byte[] data = BytesIo.readBytes(in);
        return new DataEvent2(session, timestamp, data);
    }
}
