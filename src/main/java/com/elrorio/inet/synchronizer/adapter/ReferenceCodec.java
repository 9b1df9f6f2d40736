package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ReferenceCodec implements DataCodec<Message> {
    @Override
    public Message read(InputStream in) throws IOException {
        String name = StringCodec2.readString(StandardCharsets.UTF_8, in);
        String kind = StringCodec2.readString(StandardCharsets.UTF_8, in);
        ChecksumAlgorithm algorithm = ChecksumAlgorithm.fromCode(kind);
        long size = LongCodec.readLong(in);
        return new ReferenceMessage(name, algorithm, size);
    }

    @Override
    public void write(Message dataMessage, OutputStream out) throws IOException {
        ReferenceMessage referenceMessage = (ReferenceMessage) dataMessage;
        StringCodec2.writeString(referenceMessage.name, StandardCharsets.UTF_8, out);
        String code = referenceMessage.kind.code;
        StringCodec2.writeString(code, StandardCharsets.UTF_8, out);
        LongCodec.writeLong(referenceMessage.size, out);
    }
}
