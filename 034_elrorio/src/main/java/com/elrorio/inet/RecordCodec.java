package com.elrorio.inet;


import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.util.io.BytesIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecordCodec implements EventCodec {
    public int getType() {
        return 3;
    }

    public Class[] getEventClasses() {
        return new Class[]{OpenFileRequest.class};
    }

    public void write(TimestampedEvent timestampedEvent, OutputStream outputStream) throws IOException {

        OpenFileRequest openfilerequest = (OpenFileRequest) timestampedEvent;
        UnsignedInt.writeUnsignedInt(openfilerequest.getTimestamp(), outputStream);
        BytesIo.writeBytes(openfilerequest.getHandle(), outputStream);
        UnsignedInt.writeUnsignedInt((long) openfilerequest.getFlags(), outputStream);
        AddressSerializer.write(openfilerequest.getAttributes(), outputStream);
    }

    public TimestampedEvent read(Session session, InputStream inputStream) throws IOException {

        long timestamp = UnsignedInt.readUnsignedInt(inputStream);
        byte[] handle = BytesIo.readBytes(inputStream);
        int openflags = (int) UnsignedInt.readUnsignedInt(inputStream);
        Attrs address = AddressSerializer.read(inputStream);
        return new OpenFileRequest(session, timestamp, handle, openflags, address);
    }
}
