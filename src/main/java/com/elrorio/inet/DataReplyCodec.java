package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataReplyCodec implements DataCodec<Message3> {

    @Override
    public Message3 read(InputStream in) throws IOException {
        return new DataReply(IntStreams.readInt(in), StreamText.readBytes(in));
    }

    @Override
    public void write(Message3 entry, OutputStream out) throws IOException {
        DataReply reply = (DataReply) entry;
        IntStreams.writeInt(reply.id, out);
        StreamText.writeBytes(reply.data, out);
    }

}
