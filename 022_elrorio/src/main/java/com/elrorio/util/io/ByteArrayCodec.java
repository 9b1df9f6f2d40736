package com.elrorio.util.io;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCodec
		implements DataCodec<byte[]> {

	private static final String maxLengthMessage;

	static {
		// each character is XORed with 13 and a key cycling over seven values
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 85;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 66;
					break;
				case 4:
					key = 16;
					break;
				case 5:
					key = 76;
					break;
				default:
					key = 73;
					break;
			}
			chars[index] = (char) (chars[index] ^ (13 ^ key));
			index++;
		} while (index < chars.length);
		maxLengthMessage = new String(chars).intern();
	}

	public static void writeSized(byte[] bytes, int offset, int length, OutputStream out)
			throws IOException {
		Parameters.assertLesserOrEqual(length, 0xFFL, maxLengthMessage);
		ByteCodec.writeByte((byte) length, out);
		out.write(bytes, offset, length);
	}

	public static void writeSized(byte[] bytes, OutputStream out)
			throws IOException {
		writeSized(bytes, 0, bytes.length, out);
	}

	public static byte[] readSized(InputStream in)
			throws IOException {
		int size = ByteCodec.readByte(in) & 0xFF;
		return StreamUtils.readFully(new byte[size], in);
	}

	@Override
	public byte[] read(InputStream in)
			throws IOException {
		return readSized(in);
	}

	@Override
	public void write(byte[] value, OutputStream out)
			throws IOException {
		writeSized(value, out);
	}
}
