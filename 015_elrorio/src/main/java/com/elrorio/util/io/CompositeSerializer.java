package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

import java.io.IOException;

public class CompositeSerializer<T> implements ValueChannel<T> {

    private final FallbackReader<T> reader;
    private final DataSourceWriter<T>  writer;

	public static <T> CompositeSerializer<T> of(DataSource source, Codec<T> protocol) {
		return new CompositeSerializer<T>(source, protocol) ;
	}

	public CompositeSerializer(FallbackReader<T> reader, DataSourceWriter<T> writer) {
		Preconditions.checkNotNull(reader);
		this.reader = reader;
		Preconditions.checkNotNull(writer);
		this.writer = writer;
	}

	public CompositeSerializer(DataSource source, Codec<T> protocol) {
		this(new FallbackReader<T>(source, protocol), new DataSourceWriter<T>(source, protocol));
	}

    @Override
    public boolean canWrite() {
        return writer.canWrite();
    }

    @Override
    public boolean canRead() {
        return reader.hasMore();
    }

    @Override
    public void write(T value) throws IOException {
        writer.write(value);
    }

    @Override
    public T read() throws IOException {
        return reader.readValue();
    }
}
