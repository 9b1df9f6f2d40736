package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.StringSerializer;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.LabelValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LabelCodec implements ReadableCodec<GlobalState> {

	@Override
	public GlobalState read(InputStream in) throws IOException {
		String name = StringSerializer.readBigEndianString(StandardCharsets.UTF_8, in);
		return new LabelValue(name);
	}

	@Override
	public void write(GlobalState state, OutputStream out) throws IOException {
		LabelValue m = (LabelValue) state;
		StringSerializer.writeBigEndianString(m.label, StandardCharsets.UTF_8, out);
	}
}
