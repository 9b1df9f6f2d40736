package com.elrorio.inet.codec2;

import com.elrorio.inet.packet.Chunk;
import com.elrorio.inet.packet.PingPacket;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ThreeIntCodec implements DataCodec<Chunk> {

	@Override
	public Chunk read(InputStream in) throws IOException {
		int first = IntCodec.readInt(in);
		int second = IntCodec.readInt(in);
		int third = IntCodec.readInt(in);
		return new PingPacket(first, second, third);
	}

	@Override
	public void write(Chunk t, OutputStream out) throws IOException {
		PingPacket threeInt = (PingPacket) t;
		IntCodec.writeInt(threeInt.first, out);
		IntCodec.writeInt(threeInt.second, out);
		IntCodec.writeInt(threeInt.third, out);
	}
}
