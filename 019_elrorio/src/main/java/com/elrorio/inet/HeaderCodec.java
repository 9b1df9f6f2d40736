package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

public class HeaderCodec {

    private HeaderCodec() {
    }

    public static Header[] readHeaders(InputStream in) throws IOException {
        List<HeaderEntry> lastHeaders = new LinkedList<>();
        String inputLine;
        HeaderEntry lastHeader = null;

        while (true) {
            inputLine = StreamUtils2.readLineText(StandardCharsets.US_ASCII, in);

            if (inputLine == null) {
                break;
            }
            if (inputLine.length() <= 0) {
                break;
            }

            if (lastHeader != null && (inputLine.startsWith(" ") || inputLine.startsWith("\t"))) {
                // folded headers
                lastHeader.value.append(inputLine.trim());
                continue;
            }

            int i = inputLine.indexOf(':');
            String key = inputLine.substring(0, i).trim();
            String value = inputLine.substring(i + 1).trim();
            lastHeader = new HeaderEntry(key, value, null);
            lastHeaders.add(lastHeader);
        }

        Header[] results = new Header[lastHeaders.size()];
        int i = 0;

        for (HeaderEntry entry : lastHeaders) {
            results[i++] = entry.toHeader();
        }

        return results;
    }

    public static void writeHeaders(Header[] headers, OutputStream out) throws IOException {
        for (Header header : headers) {
            String line = String.format(headerFormat, header.name, header.value);
            StreamUtils2.writeStringLine(line, StandardCharsets.US_ASCII, out);
        }

        StreamUtils2.writeCrlf(out);
    }
    private static final String headerFormat;

    // Decodes the header line format.
    static {
        String encoded = "";
        char[] arr = encoded.toCharArray();
        int len = arr.length;
        int b = 0;
        do {
            arr[b] = (char) (arr[b] ^ (51 ^ new char[]{11, 95, 37, 62, 41, 124, 10}[b % 7]));
            b++;
        } while (b < len);
        headerFormat = new String(arr).intern();
    }
}
