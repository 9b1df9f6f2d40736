package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;

/**
 * <p>
 * ComponentFile - implements both {@link WritableFile} and {@link ReadableFile} using
 * separate instances of {@link ComponentReadableFile} and {@link ComponentWritableFile} with fallback support.
 * </p>
 * @see ComponentWritableFile
 * @see ComponentReadableFile
 */
public class ComponentFile<T> implements DataFile<T>  {

    /**
     * Readers delegates
     *
     * @see ComponentReadableFile
     */
    private final ComponentReadableFile<T> readableFile;

    /**
     * Writers delegates
     *
     * @see ComponentWritableFile
     */
    private final ComponentWritableFile<T> writableFile;

    public static <T> ComponentFile<T> fileFor(DataSource source, DataCodec<T> codec) {
        return new ComponentFile<T>(source, codec);
    }

    /**
     * Creates instance using provided instances of {@link ComponentReadableFile} and {@link ComponentWritableFile}
     *
     * @param readableFile readable file
     * @param writableFile writable file
     */
    public ComponentFile(ComponentReadableFile<T> readableFile, ComponentWritableFile<T> writableFile) {
        Parameters.assertNotNull(readableFile);
        this.readableFile = readableFile;

        Parameters.assertNotNull(writableFile);
        this.writableFile = writableFile;
    }

    /**
     * Creates instance of {@link ComponentReadableFile} and {@link ComponentWritableFile}
     * by using {@code source} and {@code codec} to construct them.
     *
     * @param source data source
     * @param codec data codec
     *
     * @see ComponentReadableFile
     * @see ComponentWritableFile
     */
    public ComponentFile(DataSource source, DataCodec<T> codec) {
        this(new ComponentReadableFile<T>(source, codec), new ComponentWritableFile<T>(source, codec));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean writeAllowed() {
        return writableFile.writeAllowed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean readAllowed() {
        return readableFile.readAllowed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(T value) throws IOException {
        writableFile.write(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T read() throws IOException {
        return readableFile.read();
    }
}
