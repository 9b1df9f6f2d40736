package com.elrorio.inet;

import com.elrorio.ReadableCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageSerializer implements ReadableCodec<IntArrayHolder> {

	public static MessageSerializer create() {
		return new MessageSerializer(new ResponseCodec(), TypedMessageCodecs.bind(new TypedMessageCodec()));
	}
	
	private final ResponseCodec reader;
	private final TypedMessageCodec writer;
	
	public MessageSerializer(ResponseCodec reader, TypedMessageCodec writer) {
		this.reader = reader;
		this.writer = writer;
	}
	
	public IntArrayHolder read(InputStream in) throws IOException {
		return reader.read(in);
	}

	public void write(IntArrayHolder value, OutputStream out) throws IOException {
		writer.write(value, out);
	}

}
