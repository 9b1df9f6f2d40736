package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlobMessageCodec implements DataCodec<BaseMessage> {

    @Override
    public BaseMessage read(InputStream i) throws IOException {
        int id = IntCodec.readInt(i);
        String name = StringCodec.readUtf8(i);
        Blob blob = BlobCodec.readAttributes(i);
        return new BlobMessage(id, name, blob);

    }

    @Override
    public void write(BaseMessage message, OutputStream output) throws IOException {
        BlobMessage m = (BlobMessage) message;
        IntCodec.writeInt(m.id, output);
        StringCodec.writeUtf8(m.name, output);
        BlobCodec.writeAttributes(m.blob, output);
    }

}
