package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AttributesReplyCodec implements DataCodec<Message3> {

    @Override
    public Message3 read(InputStream in) throws IOException {
        return new AttributesReply(IntStreams.readInt(in), Nfs4FileAttributesCodec.readAttributes(in));
    }

    @Override
    public void write(Message3 entry, OutputStream out) throws IOException {
        AttributesReply reply = (AttributesReply) entry;
        IntStreams.writeInt(reply.id, out);
        Nfs4FileAttributesCodec.writeAttributes(reply.attributes, out);
    }

}
