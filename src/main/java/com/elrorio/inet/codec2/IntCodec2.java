package com.elrorio.inet.codec2;

import com.elrorio.IntegerCodec;
import com.elrorio.ReadableCodec;
import com.elrorio.inet.messages.ChunkMessage;
import com.elrorio.inet.messages.GlobalState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntCodec2 implements ReadableCodec<GlobalState> {

	@Override
	public GlobalState read(InputStream in) throws IOException {
		int size = IntegerCodec.readInt(in);
		return new ChunkMessage(size);
	}

	@Override
	public void write(GlobalState state, OutputStream out) throws IOException {
		ChunkMessage m = (ChunkMessage) state;
		IntegerCodec.writeInt(m.size, out);
	}
}
