package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class RecordCodec implements DataCodec<Message2> {

	private static final int limit = 65536;

	private static final String format;

	static {
		format = deobfuscate("".toCharArray());
	}

	private static String deobfuscate(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 42;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 94;
					break;
				case 4:
					key = 63;
					break;
				case 5:
					key = 114;
					break;
				default:
					key = 73;
					break;
			}
			chars[i] = (char) (chars[i] ^ (68 ^ key));
		}
		return new String(chars).intern();
	}

	public static Record readRecord(InputStream in) throws IOException {
		String name = DelimitedStreams.readWord(StandardCharsets.US_ASCII, in);
		int version = Integer.parseInt(DelimitedStreams.readWord(StandardCharsets.US_ASCII, in), 10);
		String description = DelimitedStreams.readLine(StandardCharsets.US_ASCII, in);
		Header[] headers = HeaderCodec.readHeaders(in);
		return new Record(name, version, description, headers, in);
	}

	public static void writeRecord(Record record, OutputStream out) throws IOException {
		DelimitedStreams.writeDelimited(
				String.format(format, record.name, record.version, record.description),
				StandardCharsets.US_ASCII, out
		);
		HeaderCodec.writeHeaders(record.headers, out);
		IoUtils.copy(record.body, out, limit);
	}

	@Override
	public Message2 read(InputStream in) throws IOException {
		return readRecord(in);
	}

	@Override
	public void write(Message2 msg, OutputStream o) throws IOException {
		writeRecord((Record) msg, o);
	}

}
