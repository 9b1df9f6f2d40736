package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

public class ComponentWritableFile<T> implements WritableFile<T> {

    private final DataSource source;
    private final DataWriter<T> writer;

    public ComponentWritableFile(DataSource source, DataWriter<T> writer) {
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertNotNull(writer);
        this.writer = writer;
    }

    @Override
    public boolean isWriteAllowed() {
        return source.writeAllowed();
    }

    @Override
    public void write(T data) throws IOException {
        try (OutputStream out = source.getOutputStream()) {
            writer.write(data, out);
        }
    }
}
