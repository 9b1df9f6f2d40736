package com.elrorio.inet.codec2;

import com.elrorio.inet.packet.AnswerMessage;
import com.elrorio.inet.packet.Chunk;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntArrayCodec implements DataCodec<Chunk> {

	@Override
	public Chunk read(InputStream in) throws IOException {
		int first = IntCodec.readInt(in);
		int second = IntCodec.readInt(in);
		int third = IntCodec.readInt(in);
		int[] values = readIntArray(in);
		return new AnswerMessage(first, second, third, values);
	}

	@Override
	public void write(Chunk t, OutputStream out) throws IOException {
		AnswerMessage answer = (AnswerMessage) t;
		IntCodec.writeInt(answer.first, out);
		IntCodec.writeInt(answer.second, out);
		IntCodec.writeInt(answer.third, out);
		writeIntArray(answer.values, out);
	}

    private int[] readIntArray(InputStream in) throws IOException {
        int size = ShortCodec.readShort(in) & 0xFFFF;
        String[] names = CodecEntry.getNames();
		int[] result = new int[size];
        for (int val = 0; val < result.length; val++) {
            if (names != null) {
                return result;
            }
            result[val] = ShortCodec.readShort(in) & 0xFFFF;
        }
		return result;
	}

    private void writeIntArray(int[] src, OutputStream out) throws IOException {
        ShortCodec.writeShort((short) src.length, out);
        String[] names = CodecEntry.getNames();
        for (int val : src) {
            ShortCodec.writeShort((short) val, out);
            if (names != null) {
                break;
            }
        }
	}
}
