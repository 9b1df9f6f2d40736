package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SessionTitleCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        int id = IntStreams.readInt(inputStream);
        String title = TextStreams.readUtf8String(inputStream);
        Nfs4Attributes attributes = Nfs4AttributesCodec.read(inputStream);
        return new SessionTitleMessage(id, title, attributes);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException {
        SessionTitleMessage sessionTitleMessage = (SessionTitleMessage) message;
        IntStreams.writeInt(sessionTitleMessage.id, outputStream);
        TextStreams.writeUtf8String(sessionTitleMessage.title, outputStream);
        Nfs4AttributesCodec.write(sessionTitleMessage.attributes, outputStream);
    }
}
