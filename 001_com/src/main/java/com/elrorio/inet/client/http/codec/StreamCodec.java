package com.elrorio.inet.client.http.codec;

import com.elrorio.inet.client.http.message.Guard;
import com.elrorio.util.Checks;
import com.elrorio.util.Choice.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCodec implements Codec<Guard> {

    // Static Methods
    public static StreamCodec create() {
        return new StreamCodec(
            TypeRegistry.resolve(new MessageReader()),
            new MessageCodec2()
        );
    }

    // Constructors
    public StreamCodec(MessageReader reader, MessageCodec2 writer) {
        Checks.notNull(reader);
        this.reader = reader;
        Checks.notNull(writer);
        this.writer = writer;
    }

    // Fields
    private final MessageReader reader;
    private final MessageCodec2 writer;

    // Overridden Methods
    @Override
    public Guard read(InputStream is) throws IOException {
        return reader.read(is);
    }

    @Override
    public void write(Guard msg, OutputStream os) throws IOException {
        writer.write(msg, os);
    }

}
