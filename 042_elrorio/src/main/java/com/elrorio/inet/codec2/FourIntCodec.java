package com.elrorio.inet.codec2;

import com.elrorio.inet.packet.AckPacket;
import com.elrorio.inet.packet.Chunk;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FourIntCodec implements DataCodec<Chunk> {

	@Override
	public Chunk read(InputStream in) throws IOException {
		int first = IntCodec.readInt(in);
		int second = IntCodec.readInt(in);
		int third = IntCodec.readInt(in);
		int fourth = IntCodec.readInt(in);
		return new AckPacket(first, second, third, fourth);
	}

	@Override
	public void write(Chunk t, OutputStream out) throws IOException {
		AckPacket fourInt = (AckPacket) t;
		IntCodec.writeInt(fourInt.first, out);
		IntCodec.writeInt(fourInt.second, out);
		IntCodec.writeInt(fourInt.third, out);
		IntCodec.writeInt(fourInt.fourth, out);
	}
}
