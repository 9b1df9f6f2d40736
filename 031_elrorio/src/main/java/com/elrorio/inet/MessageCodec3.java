package com.elrorio.inet;

import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageCodec3 implements Serializer<RuntimeFlags> {

    private final StreamCodec documentReader;
    private final MessageCodec4 documentWriter;

    public static MessageCodec3 create() {
        return new MessageCodec3(new StreamCodec(), ClassRegistry.register(new MessageCodec4()));
    }

    public MessageCodec3(StreamCodec documentReader, MessageCodec4 documentWriter) {
        this.documentReader = documentReader;
        this.documentWriter = documentWriter;
    }

    @Override
    public RuntimeFlags read(InputStream inputStream) throws IOException {
        return this.documentReader.read(inputStream);
    }

    @Override
    public void write(RuntimeFlags document, OutputStream outputStream) throws IOException {
        this.documentWriter.write(document, outputStream);
    }

}
