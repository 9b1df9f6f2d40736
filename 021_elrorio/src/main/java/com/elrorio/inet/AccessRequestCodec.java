package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.io.BytesIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AccessRequestCodec implements MessageCodec3 {

    public int getTypeCode() {
        return 10;
    }

    public Class[] getMessageTypes() {
        return new Class[] { AccessRequest.class };
    }

    public void writeMessage(Packet packet, OutputStream out) throws IOException {
        AccessRequest request = (AccessRequest) packet;
        UnsignedInt.writeUnsignedInt(request.getSessionId(), out);
        BytesIo.write(request.getToken(), out);
        FileAttributesCodec.write(request.getAttributes(), out);
    }

    public Packet readMessage(Session session, InputStream in) throws IOException {
        long sessionId = UnsignedInt.readUnsignedInt(in);
        byte[] token = BytesIo.read(in);
        FileAttributes settings = FileAttributesCodec.read(in);
        return new AccessRequest(session, sessionId, token, settings);
    }
}
