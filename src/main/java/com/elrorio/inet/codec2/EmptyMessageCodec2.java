package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.messages.DataMessage;
import com.elrorio.inet.messages.GlobalState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec2 implements ReadableCodec<GlobalState> {

	@Override
	public GlobalState read(InputStream in) throws IOException {
		return new DataMessage();
	}

	@Override
	public void write(GlobalState message, OutputStream out) throws IOException {
	}
}
