package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.OutputStream;

public class ComponentWritableFile<T> implements WritableFile<T> {

    private final DataSource target;
    private final DataWriter<T> writer;

    public ComponentWritableFile(DataSource target, DataWriter<T> writer) {
        Preconditions.requireNonNull(target);
        this.target = target;
        Preconditions.requireNonNull(writer);
        this.writer = writer;
    }

    @Override
    public boolean isWritable() {
        return target.writeAllowed();
    }

    @Override
    public void write(T data) throws IOException {
        try (OutputStream out = target.getOutputStream()) {
            this.writer.write(data, out);
        }
    }
}
