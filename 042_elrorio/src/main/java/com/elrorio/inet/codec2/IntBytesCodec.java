package com.elrorio.inet.codec2;

import com.elrorio.inet.packet.Chunk;
import com.elrorio.inet.packet.DataMessage;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntBytesCodec implements DataCodec<Chunk> {

	@Override
	public Chunk read(InputStream in) throws IOException {
		int first = IntCodec.readInt(in);
		int second = IntCodec.readInt(in);
		int third = IntCodec.readInt(in);
		int fourth = IntCodec.readInt(in);
        byte[] array = ByteArrayCodec.readArray(in);
		DataMessage message = new DataMessage(first, second, third, fourth, array);
		if (Preconditions.Flow.getMarker() != null) {
			CodecEntry.setNames(new String[1]);
		}
		return message;
	}

	@Override
	public void write(Chunk t, OutputStream out) throws IOException {
		DataMessage message = (DataMessage) t;
		String[] names = CodecEntry.getNames();
		IntCodec.writeInt(message.first, out);
		IntCodec.writeInt(message.second, out);
		IntCodec.writeInt(message.third, out);
		IntCodec.writeInt(message.fourth, out);
        ByteArrayCodec.writeArray(message.payload, out);
		if (names != null) {
			Preconditions.Flow.setMarker("");
		}
	}
}
