package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FullNameCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        int id = IntStreams.readInt(inputStream);
        String name = TextStreams.readUtf8String(inputStream);
        int openFlagsCode = IntStreams.readInt(inputStream);
        OpenFlags openFlags = OpenFlagsCodec.toOpenFlags(openFlagsCode);
        Nfs4Attributes attributes = Nfs4AttributesCodec.read(inputStream);
        return new FullNameMessage(id, name, openFlags, attributes);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException {
        FullNameMessage fullNameMessage = (FullNameMessage) message;
        IntStreams.writeInt(fullNameMessage.id, outputStream);
        TextStreams.writeUtf8String(fullNameMessage.name, outputStream);
        IntStreams.writeInt(OpenFlagsCodec.fromOpenFlags(fullNameMessage.openFlags), outputStream);
        Nfs4AttributesCodec.write(fullNameMessage.attributes, outputStream);
    }
}
