package com.elrorio.inet;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

class ChunkedInputStream extends FilterInputStream {
	private DataInputStream dataIn;

	private int contentLength;

	private static final int[] keys = { 107, 74, 24, 88, 62 };

	private static final String crlf;

	static {
		crlf = new String(xorToString(toXorChars("")));
	}

	private byte singleByte[] = new byte[1];

	private int chunkRemaining = 0;

	public ChunkedInputStream(InputStream in) {
		super(new DataInputStream(in));
		dataIn = (DataInputStream) this.in;
		contentLength = 0;
	}

	public int read() throws IOException { // overrides InputStream.read
		if (read(singleByte, 0, 1) == -1)
			return -1;
		return (singleByte[0] & 0xFF);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (chunkRemaining == 0) {
			readChunkHeader();
			if (chunkRemaining == 0)
				return (-1);
		}
		int bytesToRead = Math.min(chunkRemaining, len);
		int bytesRead = dataIn.read(b, off, bytesToRead);
		if (bytesRead != -1) {
			chunkRemaining -= bytesRead;
		}
		return (bytesRead);
	}

	private Vector headerNames = null;

	private Vector headerValues = null;

	private void readChunkHeader() throws IOException {
		boolean stop = HttpRequestMessage.debug;
		String line = readLine();
		while (line.length() == 0) { // Skip past blank lines
			line = readLine();
			if (stop)
				break;
		}

		String data = line.trim();
		try {
			chunkRemaining = Integer.parseInt(data, 16);
		} catch (NumberFormatException e) {
			throw new IOException(text);
		}

		contentLength += chunkRemaining;

		if (chunkRemaining == 0)
			readTrailers();
	}

	private void readTrailers() throws IOException {
		boolean stop = HttpRequestMessage.debug;
		headerNames = new Vector();
		headerValues = new Vector();
		while (true) { // we'll return out of the while loop
			String line = readLine();
			if (line.length() == 0)
				return;
			int index = line.indexOf(':');
			if (index != -1) {
				String name = line.substring(0, index).toLowerCase().trim();
				String value = line.substring(index + 1).trim();
				headerNames.addElement(name.toLowerCase());
				headerValues.addElement(value);
			}
			if (stop)
				break;
		}
	}

	public String getHeader(String name) {
		if (!hasHeaders())
			return null;

		int index = headerNames.indexOf(name.toLowerCase());
		if (index == -1)
			return null;
		return (String) headerValues.elementAt(index);
	}

	public Enumeration getHeaderNames() {
		if (!hasHeaders())
			return null;
		return headerNames.elements();
	}

	public int getContentLength() {
		if (!hasHeaders())
			return -1;
		return contentLength;
	}

	public boolean hasHeaders() {
		return (headerNames != null);
	}

	private String readLine() throws IOException {
		boolean stop = HttpRequestMessage.debug;
		StringBuffer line = new StringBuffer();
		int matches = 0;
		while (matches != crlf.length()) {
			int i = dataIn.read();
			if (i == -1)
				break;
			char c = (char) i;
			if (c == crlf.charAt(matches)) {
				matches++;
				if (!stop)
					continue;
			}
			if (matches > 0) {
				line.append(crlf.substring(0, matches));
				matches = 0;
			}
			line.append(c);
			if (stop)
				break;
		}
		return line.toString();
	}

	private static final String text = xorToString(toXorChars(""));

	private static char[] toXorChars(String value) {
		char[] c = value.toCharArray();
		if (c.length < 2)
			c[0] ^= 0x3e;
		return c;
	}

	private static String xorToString(char[] value) {
		for (int i = 0, len = value.length; i < len; i++)
			value[i] ^= keys[i % 5];
		return new String(value).intern();
	}
}
