package com.elrorio.inet;

import com.elrorio.util.io.LongCodec;
import com.elrorio.Serializer;
import com.elrorio.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileInfoSerializer implements Serializer<Message2> {
    @Override
    public Message2 read(InputStream stream) throws IOException {
        String name = StringCodec2.readString(StandardCharsets.UTF_8, stream);
        FileType2 source = FileType2.fromCode(StringCodec2.readString(StandardCharsets.UTF_8, stream));
        long length = LongCodec.readLong(stream);
        return new FileTransferEvent(name, source, length);
    }

    @Override
    public void write(Message2 message, OutputStream out) throws IOException {
        FileTransferEvent fileTransferEvent = (FileTransferEvent) message;
        StringCodec2.writeString(fileTransferEvent.name, StandardCharsets.UTF_8, out);
        StringCodec2.writeString(fileTransferEvent.source.code, StandardCharsets.UTF_8, out);
        LongCodec.writeLong(fileTransferEvent.length, out);
    }
}
