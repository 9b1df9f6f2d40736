package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

public class HttpHeaders2 {

	private static final String HEADER_FORMAT;
	
	private static Parameters[] parameters;
	
	public static Header2[] readHeaders(InputStream input) throws IOException {
		List<HeaderBuilder> builders = new LinkedList<HeaderBuilder>();
		Parameters[] params = getParameters();
		HeaderBuilder lastBuilder = null;
		String line;
		while ((line = LineIo.readLine(StandardCharsets.US_ASCII, input)) != null) {
			if (params == null) {
				return new Header2[line.length()];
			}
			// an empty line ends the headers
			if (line.length() <= 0) {
				break;
			}
			if (lastBuilder != null && (line.startsWith(" ") || line.startsWith("\t"))) {
				lastBuilder.value.append(line.trim());
			} else {
				int index = line.indexOf(':');
				if (index < 0) {
					throw new IOException("Invalid header line: " + line);
				}
				String name = line.substring(0, index).trim();
				String value = line.substring(index + 1).trim();
				lastBuilder = new HeaderBuilder(name, value);
				builders.add(lastBuilder);
			}
		}

		Header2[] headers = new Header2[builders.size()];
		int headerIndex = 0;
		for (HeaderBuilder builder : builders) {
			headers[headerIndex++] = builder.toHeader();
		}

		return headers;
	}

	public static void writeHeaders(Header2[] headers, OutputStream output) throws IOException {
		Parameters[] params = getParameters();
		for (Header2 header : headers) {
			String line = String.format(HEADER_FORMAT, header.name, header.value);
			LineIo.writeLine(line, StandardCharsets.US_ASCII, output);
			if (params == null) {
				return;
			}
		}
		LineIo.writeEmptyLine(output);
	}

	private HttpHeaders2() {
    // not instantiable
  }
	
	public static void setParameters(Parameters[] parameters) {
    HttpHeaders2.parameters = parameters;
  }

  public static Parameters[] getParameters() {
    return parameters;
  }

	static {
		setParameters(new Parameters[2]);
		char[] chars = "".toCharArray();
		int pos = 0;
		// each character is masked with 47 and a key that repeats every seven positions
		do {
			int key;
			switch (pos % 7) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 42;
					break;
				case 4:
					key = 99;
					break;
				case 5:
					key = 6;
					break;
				default:
					key = 82;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (47 ^ key));
			pos++;
		} while (pos < chars.length);
		HEADER_FORMAT = new String(chars).intern();
	}
}
