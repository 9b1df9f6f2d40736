package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

import java.io.IOException;

public class ComponentFile<T> implements DataFile<T> {

    private final ComponentReadableFile<T> readable;
    private final ComponentWritableFile<T> writable;

    public static <T> ComponentFile<T> of(DataSource source, DataCodec<T> codec) {
        return new ComponentFile<>(source, codec);
    }

    public ComponentFile(ComponentReadableFile<T> readable, ComponentWritableFile<T> writable) {
        Preconditions.requireNonNull(readable);
        this.readable = readable;
        Preconditions.requireNonNull(writable);
        this.writable = writable;
    }

    public ComponentFile(DataSource source, DataCodec<T> codec) {
        this(new ComponentReadableFile<>(source, codec), new ComponentWritableFile<>(source, codec));
    }

    @Override
    public boolean isWritable() {
        return writable.isWritable();
    }

    @Override
    public boolean isReadable() {
        return readable.isReadable();
    }

    @Override
    public void write(T data) throws IOException {
        writable.write(data);
    }

    @Override
    public T read() throws IOException {
        return readable.read();
    }
}
