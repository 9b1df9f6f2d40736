package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteArrayCodec implements MessageCodec3 {

    public int getCodecType() {
        return 5;
    }

    public Class[] getHandledClasses() {
        return new Class[] {
          TextDataEvent.class
        };
    }

    public void write(PositionedEvent event, OutputStream out) throws IOException {
        TextDataEvent textDataEvent = (TextDataEvent) event;
        StreamIo.writeBytes(textDataEvent.getData(),out);
    }

    public PositionedEvent read(Session conn, InputStream is) throws IOException {
        byte[] data = StreamIo.readBytes(is);
        return new TextDataEvent(conn,data);
    }
}
