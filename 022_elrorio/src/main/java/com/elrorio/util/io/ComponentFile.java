package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;

/**
 * Composition of {{@link ComponentReadableFile}} and {{@link ComponentWritableFile}}, implementing {{@link DataFile}}
 * contract.
 */
public class ComponentFile<T>
        implements DataFile<T> {

    //<editor-fold desc="Static factory methods">
    public static <T> ComponentFile<T> create(DataSource dataSource, DataCodec<T> codec) {
        return new ComponentFile<>(dataSource, codec);
    }
    //</editor-fold>

    //<editor-fold desc="Fields">
    private final ComponentReadableFile<T> readable;
    private final ComponentWritableFile<T> writable;
    //</editor-fold>

    //<editor-fold desc="Construction">
    public ComponentFile(ComponentReadableFile<T> readable, ComponentWritableFile<T> writable) {
        Parameters.assertNotNull(readable);
        this.readable = readable;
        Parameters.assertNotNull(writable);
        this.writable = writable;
    }

    public ComponentFile(DataSource dataSource, DataCodec<T> codec) {
        this(new ComponentReadableFile<T>(dataSource, codec), new ComponentWritableFile<T>(dataSource, codec));
    }
    //</editor-fold>

    //<editor-fold desc="DataFile implementation">
    @Override
    public boolean isWritable() {
        return writable.isWriteAllowed();
    }

    @Override
    public boolean isReadable() {
        return readable.isReadAllowed();
    }

    @Override
    public void write(T data) throws IOException {
        writable.write(data);
    }

    @Override
    public T read() throws IOException {
        return readable.read();
    }
    //</editor-fold>
}
