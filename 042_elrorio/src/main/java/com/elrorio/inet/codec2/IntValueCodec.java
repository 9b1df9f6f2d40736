package com.elrorio.inet.codec2;

import com.elrorio.inet.packet.Chunk;
import com.elrorio.inet.packet.ErrorPacket;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntValueCodec implements DataCodec<Chunk> {

	@Override
	public Chunk read(InputStream in) throws IOException {
		int code = IntCodec.readInt(in);
		return new ErrorPacket(code);
	}

	@Override
	public void write(Chunk t, OutputStream out) throws IOException {
		ErrorPacket errors = (ErrorPacket) t;
		IntCodec.writeInt(errors.code, out);
	}
}
