package com.elrorio.util.io;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BooleanCodec
		implements DataCodec<Boolean> {

	public static void writeFlag(boolean flag, OutputStream out)
			throws IOException {
		out.write(flag ? 0x01 : 0x00);
	}

	public static boolean readFlag(InputStream in)
			throws IOException {
		return StreamUtils.readUnsignedByte(in) != 0;
	}

	@Override
	public void write(Boolean object, OutputStream out)
			throws IOException {
		writeFlag(object, out);
	}

	@Override
	public Boolean read(InputStream in)
			throws IOException {
		return readFlag(in) ? Boolean.TRUE : Boolean.FALSE;
	}
}
