package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CompositeCodec implements DataCodec<Message2> {

	private final TypedDataCodec typedCodec;
	private final RecordCodec recordCodec;

	public static CompositeCodec create() {
		return new CompositeCodec(
				BindingRegistry.withBindings(new TypedDataCodec()),
				new RecordCodec()
		);
	}

	public CompositeCodec(TypedDataCodec in, RecordCodec out) {
		Preconditions.requireNonNull(in);
		this.typedCodec = in;
		Preconditions.requireNonNull(out);
		this.recordCodec = out;
	}

	@Override
	public Message2 read(InputStream in) throws IOException {
		return typedCodec.read(in);
	}

	@Override
	public void write(Message2 msg, OutputStream o) throws IOException {
		recordCodec.write(msg, o);
	}

}
