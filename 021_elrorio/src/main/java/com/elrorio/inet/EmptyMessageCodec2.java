package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyMessageCodec2
    implements CodecTable {

    private static final byte[] EMPTY_BODY = new byte[0];

    public int getTypeId() {
        return 2;
    }

    public Class[] getMessageClasses() {
        return new Class[]{DataEvent2.class};
    }

    public void write(ControlMessage message, OutputStream output)
        throws IOException {

        BytesIo.writeBytes(((DataEvent2) message).getData(), output);
    }

    public ControlMessage read(Session connection, InputStream input)
        throws IOException {

        return new DataEvent2(connection, EMPTY_BODY);
    }
}
