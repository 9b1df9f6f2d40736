package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bridges encoding and decoding between the events and binary stream.
 */
public final class MessageCodec4 implements MessageCodec3 {
    private static final byte[] EMPTY_BODY = new byte[0];

    public int getCodecType() {
        return 2;
    }

    public Class[] getHandledClasses() {
        return new Class[]{DataRequest.class};
    }

    public void write(PositionedEvent event, OutputStream out) throws IOException {
        byte[] body = ((DataRequest)event).getData();
        StreamIo.writeBytes(body, out);
    }

    public PositionedEvent read(Session connection, InputStream in) throws IOException {
        return new DataRequest(connection, EMPTY_BODY);
    }
}
