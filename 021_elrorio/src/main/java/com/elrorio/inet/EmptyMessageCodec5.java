package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyMessageCodec5 extends MessageCodec2 {
	private static final byte typeCode = 0;
	private static final DefaultCodec emptyMessage = new DefaultCodec();

	@Override
	public byte getTypeId() {
		return typeCode;
	}

	@Override
	public Class getMessageClass() {
		return DefaultCodec.class;
	}

	@Override
	public Command read(InputStream input) {
		return emptyMessage;
	}

	@Override
	public void write(Command command, OutputStream output) throws IOException {
		checkType(command);

		output.write(typeCode);
	}
}
