package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

public class HeaderIo {

	public static RadixValue[] readHeaders(InputStream in) throws IOException {
		List<HeaderBuilder> headers = new LinkedList<HeaderBuilder>();
		HeaderBuilder builder = null;
		for (String line; (line = LineIo.readLine(StandardCharsets.US_ASCII, in)) != null;) {
			if (line.length() <= 0) break;
			if (builder == null || !(line.startsWith(" ") || line.startsWith("\t"))) {
				int pos = line.indexOf(':');
				String key = line.substring(0, pos).trim();
				String val = line.substring(pos + 1).trim();
				headers.add(builder = new HeaderBuilder(key, val));
			} else {
				builder.value.append(line.trim());
			}
		}
		RadixValue[] result = new RadixValue[headers.size()];
		int i = 0;
		for (HeaderBuilder header: headers) {
			result[i++] = header.toHeader();
		}
		return result;
	}	

	public static void writeHeaders(RadixValue headers[], OutputStream out) throws IOException {
		for (RadixValue header: headers) {
			LineIo.writeString(String.format(headerFormat, header.name, header.digits), StandardCharsets.US_ASCII, out);
		}		
		LineIo.writeDelimiter(out);
	}

	private HeaderIo() {
		
	}

    private static char[] toXorChars(String str) {
	    char[] arr = str.toCharArray();
	    if (arr.length < 2) arr[0] ^= 92;
	    return arr;
	}

    private static String xorDecode(int key, char[] arr) {
        int length = 0;
        for (int len = arr.length; length < len; ++length) arr[length] ^= (char) (key ^ mask[length % 7]);
        return new String(arr).intern();
    }

    private static final int[] mask = { 122, 60, 48, 2, 2, 6, 92 };

	private static final String headerFormat = xorDecode(61, toXorChars(""));

}
