package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class RequestCodec extends AbstractMessageCodec {

    public RequestCodec(DataCodec<Attribute> payloadCodec) {
        super(payloadCodec);
    }

    @Override
    public Message read(InputStream in) throws IOException {
        int type = readUnsignedByte(in);
        int length = readUnsignedShort(in);

        byte[] id = readId(in);

        List<Attribute> attributes = readAttributes(length, payloadCodec, in);

        return new RequestMessage(type, id, attributes);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        writeMessage((RequestMessage) message, payloadCodec, out);
    }
}
