package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IntMessageSerializer - class implements Codec2 interface to send/receive
 * messages of IndexedEvent class.
 */
public class IntMessageSerializer implements Codec2 {

    /**
     * {inheritDoc}
     */
    public int getTypeId() {
        return 1;
    }

    /**
     * {inheritDoc}
     */
    public Class[] getMessageClasses() {
        return new Class[]{IndexedEvent.class};
    }

    /**
     * {inheritDoc}
     */
    public void writeMessage(TimestampedEvent message, OutputStream os)
            throws IOException {
        UnsignedInt.writeUnsignedInt(((IndexedEvent) message).getIndex(), os);
    }

    /**
     * {inheritDoc}
     */
    public TimestampedEvent readMessage(Session src, InputStream is)
            throws IOException {
        int index = (int) UnsignedInt.readUnsignedInt(is);
        return new IndexedEvent(src, index);
    }
}
