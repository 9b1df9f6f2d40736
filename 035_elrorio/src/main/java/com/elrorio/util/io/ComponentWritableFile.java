package com.elrorio.util.io;

import static com.elrorio.util.Preconditions.requireNonNull;

import java.io.IOException;
import java.io.OutputStream;

public class ComponentWritableFile<T> implements WritableFile<T> {

    private final DataSource source;
    private final DataWriter<T> writer;

    public ComponentWritableFile(DataSource source, DataWriter<T> writer) {
        requireNonNull(source);
        this.source = source;
        requireNonNull(writer);
        this.writer = writer;
    }

    @Override
    public boolean isWriteAllowed() {
        return source.writeAllowed();
    }

    @Override
    public void write(T t) throws IOException {
        try (OutputStream outputStream = source.getOutputStream()) {
            writer.write(t, outputStream);
        }
    }
}
