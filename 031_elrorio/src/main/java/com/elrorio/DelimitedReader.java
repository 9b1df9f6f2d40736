package com.elrorio;

import java.io.IOException;
import java.io.Reader;

public class DelimitedReader extends Reader {
	private static final int DEFAULT_BUFFER_SIZE = 8192;

	private static final int DEFAULT_LINE_SIZE = 80;

	private static final String DEFAULT_DELIMITER;

	private char[] delimiter;

	private Reader in;

	private char[] buffer;

	private int count = 0;

	private int position = 0;

	private boolean delimiterFound = false;

	private static final String[] MESSAGES;

	public DelimitedReader(Reader reader, int size, String delimiter) {
		super(reader);
		if (size <= 0) {
			throw new IllegalArgumentException(MESSAGES[2]);
		}
		if (delimiter == null) {
			throw new NullPointerException(MESSAGES[3]);
		}
		if (delimiter.length() == 0) {
			throw new IllegalArgumentException(MESSAGES[4]);
		}
		in = reader;
		buffer = new char[size];
		this.delimiter = delimiter.toCharArray();
	}

	public DelimitedReader(Reader reader, int size) {
		this(reader, size, DEFAULT_DELIMITER);
	}

	public DelimitedReader(Reader reader, String delimiter) {
		this(reader, DEFAULT_BUFFER_SIZE, delimiter);
	}

	public DelimitedReader(Reader reader) {
		this(reader, DEFAULT_BUFFER_SIZE);
	}

	public void close() throws IOException {
		synchronized (lock) {
			if (in != null) {
				in.close();
				in = null;
				buffer = null;
			}
			delimiterFound = false;
		}
	}

	public int read() throws IOException {
		synchronized (lock) {
			int result;
			ensureOpen();
			result = hasBuffered() ? (int) buffer[position++] : -1;
			return result;
		}
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		int flag = Preconditions.flag;
		synchronized (lock) {
			ensureOpen();
			if (off < 0 || off > cbuf.length || len < 0 || off + len > cbuf.length || off + len < 0) {
				throw new IndexOutOfBoundsException();
			} else if (len == 0) {
				return 0;
			}
			int n = readBuffered(cbuf, off, len);
			if (n <= 0) {
				return n;
			}
			while ((n < len) && in.ready()) {
				int n1 = readBuffered(cbuf, off + n, len - n);
				if (n1 <= 0) {
					break;
				}
				n += n1;
				if (flag != 0) {
					break;
				}
			}
			return n;
		}
	}

	public String readLine() throws IOException {
		StringBuffer s = null;
		delimiterFound = false;
		synchronized (lock) {
			ensureOpen();
			int index;
			while (hasBuffered()) {
				if ((index = indexOfDelimiter()) < 0) {
					if (s == null) {
						s = new StringBuffer(80);
					}
					appendBuffered(s);
				} else {
					delimiterFound = true;
					return extractLine(s, index);
				}
			}
			return ((s == null) || (s.length() <= 0)) ? null : s.toString();
		}
	}

	public boolean ready() throws IOException {
		boolean result;
		synchronized (lock) {
			ensureOpen();
			result = (!isBufferEmpty()) || in.ready();
			return result;
		}
	}

	public long skip(long n) throws IOException {
		int flag = Preconditions.flag;
		if (n < 0L) {
			throw new IllegalArgumentException(MESSAGES[0]);
		}
		synchronized (lock) {
			ensureOpen();
			long r = n;
			while ((r > 0) && hasBuffered()) {
				long n1 = count - position;
				if (r <= n1) {
					position += r;
					r = 0;
					if (flag != 0) {
						r -= n1;
						position = count;
					}
				} else {
					r -= n1;
					position = count;
				}
				if (flag != 0) {
					break;
				}
			}
			return n - r;
		}
	}

	public boolean isDelimiterFound() {
		return delimiterFound;
	}

	private void ensureOpen() throws IOException {
		if (in == null) {
			throw new IOException(MESSAGES[1]);
		}
	}

	private void fill() throws IOException {
		int flag = Preconditions.flag;
		int n = 0;
		while ((n == 0)) {
			n = in.read(buffer, 0, buffer.length);
			if (flag != 0) {
				break;
			}
		}
		if (n > 0) {
			count = n;
			position = 0;
		}
	}

	private int readBuffered(char[] cbuf, int off, int len) throws IOException {
		if (isBufferEmpty()) {
			if (len >= buffer.length) {
				return in.read(cbuf, off, len);
			}
			fill();
		}
		if (isBufferEmpty()) {
			return -1;
		}
		int n = Math.min(len, count - position);
		System.arraycopy(buffer, position, cbuf, off, n);
		position += n;
		return n;
	}

	private int indexOfDelimiter() {
		int flag = Preconditions.flag;
		int idx = position;
		while (idx < count) {
			int matchIdx = 0;
			while (idx < count && matchIdx < delimiter.length && buffer[idx] == delimiter[matchIdx]) {
				idx++;
				matchIdx++;
				if (flag != 0) {
					break;
				}
			}
			if (matchIdx == delimiter.length) {
				return idx - delimiter.length;
			} else {
				idx++;
			}
			if (flag != 0) {
				break;
			}
		}
		return -1;
	}

	private boolean isBufferEmpty() {
		return position >= count;
	}

	private boolean hasBuffered() throws IOException {
		if (isBufferEmpty()) {
			fill();
		}
		return !isBufferEmpty();
	}

	private void appendBuffered(StringBuffer line) {
		line.append(buffer, position, count - position);
		position = 0;
		count = 0;
	}

	private String extractLine(StringBuffer line, int index) {
		int start = position;
		position = index + delimiter.length;
		if (line == null) {
			return new String(buffer, start, index - start);
		} else {
			line.append(buffer, start, index - start);
			return line.toString();
		}
	}

	private static char[] toCharBuffer(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= '~';
		}
		return chars;
	}

	private static String decode(char[] chars) {
		int len = chars.length;
		char[] buffer = chars;
		for (int idx = 0; (len = len) > idx; idx++) {
			char[] mirror = buffer;
			int pos = idx;
			char current = buffer[idx];
			int mask;
			switch (idx % 5) {
			case 0:
				mask = 'P';
				break;
			case 1:
				mask = 'u';
				break;
			case 2:
				mask = 'C';
				break;
			case 3:
				mask = '^';
				break;
			default:
				mask = '~';
				break;
			}
			mirror[pos] = (char) (current ^ mask);
		}
		return new String(buffer).intern();
	}

	static {
		String[] values = new String[5];
		DEFAULT_DELIMITER = decode(toCharBuffer(""));
		values[0] = decode(toCharBuffer(""));
		values[1] = decode(toCharBuffer(""));
		values[2] = decode(toCharBuffer(""));
		values[3] = decode(toCharBuffer(""));
		values[4] = decode(toCharBuffer(""));
		MESSAGES = values;
	}
}
