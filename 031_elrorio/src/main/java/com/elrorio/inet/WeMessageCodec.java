package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class WeMessageCodec implements com.elrorio.Serializer<Message2> {
    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        String filename = com.elrorio.StringCodec2.readText(StandardCharsets.UTF_8, inputStream);
        FileType2 fileType = FileType2.parse(com.elrorio.StringCodec2.readText(StandardCharsets.UTF_8, inputStream));
        return new FilterMessage(filename, fileType);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException {
        FilterMessage filterMessage = (FilterMessage)message;
        com.elrorio.StringCodec2.writeText(filterMessage.name, StandardCharsets.UTF_8, outputStream);
        com.elrorio.StringCodec2.writeText(filterMessage.condition.code, StandardCharsets.UTF_8, outputStream);
    }
}
