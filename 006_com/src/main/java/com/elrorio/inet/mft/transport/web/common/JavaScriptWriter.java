package com.elrorio.inet.mft.transport.web.common;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

/**
 * PrintWriter based class with some additional features:
 *   - write JSON objects with one call
 *   - invoke javascript functions by name with pass-through arguments
 */
public class JavaScriptWriter extends PrintWriter {

	private boolean htmlScript;
	private boolean headerWritten;

	private static final String[] fragments;

	// Decodes the string table used by this class in two passes.
	static {
		String[] parts = new String[4];
		int count = 0;
		String data = "";
		int end = "".length();
		char span = '\2';
		int key = 121;
		boolean lastPass = false;
		int i = -1;
		while (true) {
			i++;
			char[] compressed = data.substring(i, i + span).toCharArray();
			int read = 0;
			do {
				int decompressWithMask;
				switch (read % 7) {
					case 0:
						decompressWithMask = 76;
						break;
					case 1:
						decompressWithMask = 6;
						break;
					case 2:
						decompressWithMask = 78;
						break;
					case 3:
						decompressWithMask = 125;
						break;
					case 4:
						decompressWithMask = 6;
						break;
					case 5:
						decompressWithMask = 92;
						break;
					default:
						decompressWithMask = 109;
				}
				compressed[read] = (char) (compressed[read] ^ (key ^ decompressWithMask));
				read++;
			} while (read < compressed.length);

			parts[count++] = new String(compressed).intern();
			if ((i += span) < end) {
				span = data.charAt(i);
				continue;
			}
			if (lastPass) {
				break;
			}
			data = "";
			end = "".length();
			span = '\3';
			key = 49;
			i = -1;
			lastPass = true;
		}
		fragments = parts;
	}

	public JavaScriptWriter(Writer out) {
		this(out, false);
	}

	/**
	 *
	 * @param out never <code>null</code>
	 * @param htmlScript if <code>true</code>, a header is written before the first data
	 * and the flush method writes a closing fragment.
	 */
	public JavaScriptWriter(Writer out, boolean htmlScript) {
		super(out);
		this.htmlScript = htmlScript;
		this.headerWritten = false;
	}

	@Override
	public void write(char cbuf[], int off, int len) {
		writeHeader();
		super.write(cbuf, off, len);
	}

	/**
	 * Appends the closing fragment to existing output before flush if a header was written.
	 */
	@Override
	public void flush() {
		if (htmlScript && headerWritten) {
			this.write(fragments[1]);
			headerWritten = false;
		}
		super.flush();
	}

	@Override
	public void write(int c) {
		writeHeader();
		super.write(c);
	}

	@Override
	public void write(char cbuf[])  {
		writeHeader();
		super.write(cbuf);
	}

	@Override
	public void write(String s, int off, int len) {
		writeHeader();
		super.write(s, off, len);
	}

	@Override
	public void write(String s) {
		writeHeader();
		super.write(s);
	}

	/**
	 * Writes JSON object.
	 *
	 * @param data collection of [String, Object] where object can be only of these types: number, string, boolean, map.
	 */
	public void writeObject(Map data) {

		write('{');
		final boolean resumed = WebMsg.isEnabled();

		Iterator i = data.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			Object value = e.getValue();
			write(e.getKey().toString());
			write(':');
			writeValue(value);
			if (!resumed) {
				return;
			}
			if (i.hasNext()) {
				write(',');
			}
			if (!resumed) {
				break;
			}
		}

		write('}');
	}

	public void writeFunction(final String name) {
		this.writeFunction(name, (Object[]) new Object[0]);
	}

	public void writeFunction(final String name, final Object... args) {
		write(name);
		boolean resumed = WebMsg.isEnabled();
		write('(');
		if (args != null) {
			for (int j = 0; j < args.length; j++) {
				writeValue(args[j]);
				if (!resumed) {
					return;
				}
				if (j < args.length - 1) {
					write(',');
				}
				if (!resumed) {
					break;
				}
			}
		}
		write(fragments[0]);
	}

	private void writeValue(final Object value) {
		boolean resumed = WebMsg.isDisabled();

		if (value instanceof Map) {
			writeObject((Map) value);
			if (!resumed) {
				return;
			}
		}
		if (value instanceof Number) {
			write(((Number) value).toString());
			if (!resumed) {
				return;
			}
		}
		if (value instanceof Boolean) {
			write(Boolean.toString((Boolean) value));
			if (!resumed) {
				return;
			}
		}

		write("");
		write(escapeQuotes(value.toString()));
		write("");
	}

	private void writeHeader() {
		if (!headerWritten && htmlScript) {
			headerWritten = true;
			write(fragments[3]);
		}
	}

	private String escapeQuotes(final String value) {
		return value.replaceAll("", fragments[2]);
	}
}
