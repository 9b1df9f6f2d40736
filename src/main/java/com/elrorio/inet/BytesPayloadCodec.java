package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesPayloadCodec implements DataCodec<Message3> {

    @Override
    public Message3 read(InputStream in) throws IOException {
        return new BytesPayload(IntStreams.readInt(in), StreamText.readBytes(in));
    }

    @Override
    public void write(Message3 entry, OutputStream out) throws IOException {
        BytesPayload entry2 = (BytesPayload) entry;
        IntStreams.writeInt(entry2.id, out);
        StreamText.writeBytes(entry2.data, out);
    }

}
