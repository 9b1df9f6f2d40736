package com.elrorio.inet.codec2;

import com.elrorio.inet.packet.Chunk;
import com.elrorio.inet.packet.ErrorMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntPayloadCodec implements DataCodec<Chunk> {

	@Override
	public Chunk read(InputStream in) throws IOException {
		int code = IntCodec.readInt(in);
		return new ErrorMessage(code);
	}

	@Override
	public void write(Chunk t, OutputStream out) throws IOException {
		ErrorMessage errors = (ErrorMessage) t;
		IntCodec.writeInt(errors.code, out);
	}
}
