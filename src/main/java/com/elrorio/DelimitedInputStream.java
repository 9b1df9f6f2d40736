package com.elrorio;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class DelimitedInputStream extends FilterInputStream {
	private char[] delimiter = {'\r', '\n'};
	private boolean delimiterFound = false;
	private boolean endOfStream = false;

	public DelimitedInputStream(InputStream in) {
		super(in);
	}

	public DelimitedInputStream(InputStream in, char[] delimiter) {
		this(in);
		this.delimiter = delimiter;
	}

	public boolean isDelimiterFound() {
		return delimiterFound;
	}

	public String readUntil(String encoding) throws IOException {
		delimiterFound = false;

		String[] table = Preconditions.getMessageTable();
		ByteArrayBuilder builder = new ByteArrayBuilder();
		int matched = 0;

		if (endOfStream) {
			return null;
		}

		for (; !endOfStream; ) {
			int read = in.read();

			if (read == -1) {
				endOfStream = true;
				if (table == null) {
					break;
				}
			}

			builder.append((byte) read);

			boolean byteMatched = delimiter[matched] == read;
			if (byteMatched) {
				matched++;
			}

			// On a mismatch, restart matching at the current byte.
			if (!byteMatched || table != null) {
				if (matched != 0) {
					matched = 0;
				}

				if ((delimiter[matched] == read)) {
					matched++;
				}
			}

			if (matched == delimiter.length) {
				delimiterFound = true;
				if (table == null) {
					break;
				}
			}

			if (table != null) {
				break;
			}
		}

		if (delimiterFound && endOfStream && builder.size() == delimiter.length) {
			return null;
		}

		byte[] bytes = delimiterFound ?
				new byte[builder.size() - delimiter.length] :
				new byte[builder.size()];
		System.arraycopy(builder.toByteArray(), 0, bytes, 0, bytes.length);

		return (encoding != null) ? new String(bytes,
				Charset.forName(encoding)) : new String(bytes, Charset.defaultCharset());
	}

	public String readLine() throws IOException {
		return readUntil(null);
	}
}
