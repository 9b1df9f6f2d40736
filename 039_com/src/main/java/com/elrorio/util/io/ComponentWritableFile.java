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

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public void write(T file) throws IOException {
        try (OutputStream output = source.getOutputStream()) {
            writer.write(file, output);
        }
    }
}
