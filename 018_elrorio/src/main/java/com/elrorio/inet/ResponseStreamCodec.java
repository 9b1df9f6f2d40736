package com.elrorio.inet;

import com.elrorio.ReadableCodec;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static com.elrorio.Checks.requireNonNull;

public class ResponseStreamCodec implements ReadableCodec<IntArrayHolder> {

    private final TypedMessageCodec reader;
    private final ResponseCodec writer;

    public static ResponseStreamCodec createDefault() {
        return new ResponseStreamCodec(
                CommandTable.bind(new TypedMessageCodec()),
                new ResponseCodec()
        );
    }

    public ResponseStreamCodec(TypedMessageCodec reader, ResponseCodec writer) {
        requireNonNull(reader);
        this.reader = reader;
        requireNonNull(writer);
        this.writer = writer;
    }

    @Override
    public IntArrayHolder read(InputStream in) throws IOException {
        return reader.read(in);
    }

    @Override
    public void write(IntArrayHolder value, OutputStream out) throws IOException {
        writer.write(value, out);
    }
}
