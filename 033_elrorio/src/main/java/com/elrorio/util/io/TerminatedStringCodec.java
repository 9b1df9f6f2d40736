package com.elrorio.util.io;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TerminatedStringCodec
	implements DataCodec<String> {

	private final byte[] terminator;
	private final String charsetName;

	public static void writeTerminated(String str, byte[] terminator, String charsetName, OutputStream out)
		throws IOException {
		out.write(StringUtils.toBytes(str, charsetName));
		out.write(terminator);
	}
	public static String readUntilTerminator(byte[] terminator, String charsetName, InputStream in)
		throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;
		while (!isEndOfStream(b = in.read())) {
			out.write(b);
			if (endsWith(out, terminator)) {
				break;
			}
		}
		if (!isEndOfStream(b)) {
			out.setSize(out.size() - terminator.length);
		}
		return isEndOfStream(b) && out.isEmpty() ? null : StringUtils.fromBytes(out.getBuffer(), 0, out.size(), charsetName);
	}

	public static String readLineMarked(String charsetName, InputStream in)
		throws IOException {
		if (!in.markSupported()) {
			throw new IOException(MARK_UNSUPPORTED_MESSAGE);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;
		while (!isEndOfStream(b = in.read())) {
			out.write(b);
			if (endsWithEol(out)) {
				consumeLf(out, in);
				break;
			}
		}
		if (!isEndOfStream(b)) {
			out.setSize(out.size() - 1);
		}
		return isEndOfStream(b) && out.isEmpty() ? null : StringUtils.fromBytes(out.getBuffer(), 0, out.size(), charsetName);
	}

	private static boolean isEndOfStream(int b) {
		return b == -1;
	}

	private static boolean endsWith(ByteArrayOutputStream out, byte[] terminator) {
		return out.size() >= terminator.length &&
			ArrayUtils.endsWith(out.getBuffer(), terminator, out.size());
	}

	// carriage return or line feed
	private static boolean endsWithEol(ByteArrayOutputStream out) {
		byte lastByte = out.getBuffer()[out.size() - 1];
		return lastByte == 13 || lastByte == 10;
	}

	private static void consumeLf(ByteArrayOutputStream out, InputStream in) throws IOException {
		if (out.getBuffer()[out.size() - 1] != 13) {
			return;
		}
		in.mark(1);
		int nextByte = in.read();
		if (!isEndOfStream(nextByte) && nextByte != 10) {
			in.reset();
		}
	}

	public TerminatedStringCodec(byte[] terminator, String charsetName) {
		super();
		Assert.notNull(terminator);
		this.terminator = terminator;
		Assert.notNull(charsetName);
		this.charsetName = charsetName;
	}

	public String read(InputStream in) throws IOException {
		return readUntilTerminator(terminator, charsetName, in);
	}

	public void write(String str, OutputStream out) throws IOException {
		writeTerminated(str, terminator, charsetName, out);
	}

	private static final String MARK_UNSUPPORTED_MESSAGE;

	// Decodes the XOR-masked message constant
	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 42;
				break;
			case 1:
				key = 116;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 14;
				break;
			default:
				key = 64;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		MARK_UNSUPPORTED_MESSAGE = new String(chars).intern();
	}
}
