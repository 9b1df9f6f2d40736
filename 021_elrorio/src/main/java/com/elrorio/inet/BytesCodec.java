package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BytesCodec implements CodecTable {
    public int getType() {
        return 0x3c;
    }

    public Class[] getMessageClasses() {
        return new Class[] {
                HexDataCommand.class
        };
    }

    public void write(Message msg, OutputStream out) throws IOException {
        out.write(((HexDataCommand)msg).getData());
    }

    public Message read(Session session, InputStream in) throws IOException {
        byte bytes[] = new byte[in.available()];
        IOTools.read(bytes, in);
        return new HexDataCommand(session, bytes);
    }
}
