package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BytePairCodec implements MessageCodec3 {

    public int getCodecType() {
        return 53;
    }

    public Class[] getHandledClasses() {
        return new Class[]{InitEvent.class};
    }

    public void write(PositionedEvent event, OutputStream out) throws IOException {
        InitEvent evt = (InitEvent) event;
        StreamIo.writeBytes(evt.getAuthName(), out);
        StreamIo.writeBytes(evt.getAuthPassword(), out);
    }

    public PositionedEvent read(Session connection, InputStream in) throws IOException {
        byte[] authName = StreamIo.readBytes(in);
        byte[] authPassword = StreamIo.readBytes(in);
        InitEvent evt = new InitEvent(connection, authName, authPassword);
        return evt;
    }
}
