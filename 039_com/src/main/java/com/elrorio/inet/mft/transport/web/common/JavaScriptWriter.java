package com.elrorio.inet.mft.transport.web.common;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class JavaScriptWriter extends PrintWriter {

	private boolean htmlScript;
	private boolean headerWritten;

	public JavaScriptWriter(Writer out) {
		this(out, false);
	}

	public JavaScriptWriter(Writer out, boolean htmlScript) {
		super(out);
		this.htmlScript = htmlScript;
		headerWritten = false;
	}

	@Override
	public void write(char[] buf, int off, int len) {
		writeHeader();
		super.write(buf, off, len);
	}

	@Override
	public void flush() {
		if (htmlScript && headerWritten) {
			write(templates[3]);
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
	public void write(char[] buf) {
		writeHeader();
		super.write(buf);
	}

	@Override
	public void write(String str, int off, int len) {
		writeHeader();
		super.write(str, off, len);
	}

	@Override
	public void write(String str) {
		writeHeader();
		super.write(str);
	}

	@SuppressWarnings( { "unchecked" })
	public void writeObject(Map params) {
		write('{');
		Iterator i = params.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry param = (Map.Entry) i.next();
			Object value = param.getValue();
			write(param.getKey().toString());
			write(':');
			writeValue(value);
			if (i.hasNext()) {
				write(',');
			}
		}
		write('}');
	}

	public void writeFunction(String functionName) {
		writeFunction(functionName, new Object[0]);
	}

	public void writeFunction(String functionName, Object... params) {
		write(functionName);
		write('(');
		if (params != null) {
			for (int i = 0; i < params.length; ++i) {
				writeValue(params[i]);
				if (i < params.length - 1) {
					write(',');
				}
			}
		}
		write(templates[2]);
	}

	private String escapeQuotes(String str) {
		return str.replaceAll("", templates[0]);
	}

	private void writeValue(Object value) {
		if (value instanceof Map) {
			writeObject((Map) value);
		}
		else if (value instanceof Number) {
			write(value.toString());
		}
		else if (value instanceof Boolean) {
			write(Boolean.toString((Boolean) value));
		}
		else {
			write("");
			write(escapeQuotes(value.toString()));
			write("");
		}
	}

	private void writeHeader() {
		if (!headerWritten && htmlScript) {
			headerWritten = true;
			write(templates[1]);
		}
	}

	private final static String[] templates;
	// Decodes the packed string table, stored in two parts with different keys.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int segmentLength = 3;
		int position = -1;
		int key = 11;
		boolean secondPart = false;

		for (;;) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 104;
						break;
					case 1:
						mask = 67;
						break;
					case 2:
						mask = 18;
						break;
					case 3:
						mask = 61;
						break;
					case 4:
						mask = 49;
						break;
					case 5:
						mask = 113;
						break;
					default:
						mask = 111;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = "".length();
			segmentLength = 2;
			position = -1;
			key = 82;
		}
		templates = decoded;
	}
}
