package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.util.io.PrefixedByteArrayCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class BlobCodec implements DataCodec<Message> {
    @Override
    public Message read(InputStream in) throws IOException {
        String name = StringCodec2.readString(StandardCharsets.UTF_8, in);
        long size = LongCodec.readLong(in);
        byte[] bytes = PrefixedByteArrayCodec.readBytes(in);
        return new BlobMessage(name, size, bytes);
    }

    @Override
    public void write(Message dataMessage, OutputStream out) throws IOException {
        BlobMessage blobMessage = (BlobMessage) dataMessage;
        StringCodec2.writeString(blobMessage.name, StandardCharsets.UTF_8, out);
        LongCodec.writeLong(blobMessage.size, out);
        PrefixedByteArrayCodec.writeBytes(blobMessage.data, blobMessage.offset, blobMessage.length, out);
    }
}
