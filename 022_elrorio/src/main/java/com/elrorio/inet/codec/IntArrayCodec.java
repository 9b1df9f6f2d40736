package com.elrorio.inet.codec;

import com.elrorio.inet.messages.CodecMessage;
import com.elrorio.inet.messages.IntArrayMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntArrayCodec implements DataCodec<CodecMessage> {

	@Override
	public CodecMessage read(InputStream inputstream) throws IOException {
		int i = IntCodec.readInt(inputstream);
		int j = IntCodec.readInt(inputstream);
		int k = IntCodec.readInt(inputstream);
		int values[] = readIntArray(inputstream);
		return new IntArrayMessage(i, j, k, values);
	}

	@Override
	public void write(CodecMessage codecmessage, OutputStream outputstream) throws IOException {
		IntArrayMessage intarraymessage = (IntArrayMessage) codecmessage;
		IntCodec.writeInt(intarraymessage.id, outputstream);
		IntCodec.writeInt(intarraymessage.first, outputstream);
		IntCodec.writeInt(intarraymessage.second, outputstream);
		writeIntArray(intarraymessage.values, outputstream);
	}

	private int[] readIntArray(InputStream inputstream) throws IOException {
		int i = ShortCodec.readShort(inputstream) & 0xffff;
		boolean flag = CodecEntry.isDisabled();
		int values[] = new int[i];
		for (int j = 0; j < values.length; j++) {
			if (flag) {
				break;
			}
			values[j] = ShortCodec.readShort(inputstream) & 0xffff;
			if (flag) {
				break;
			}
		}

		return values;
	}

	private void writeIntArray(int values[], OutputStream outputstream) throws IOException {
		ShortCodec.writeShort((short) values.length, outputstream);
		boolean flag = CodecEntry.isDisabled();
		for (int i = 0; i < values.length; i++) {
			ShortCodec.writeShort((short) values[i], outputstream);
			if (flag) {
				break;
			}
		}

	}

}
