package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

public class HeaderCodec {

    private static String[] strings;
    private static final String[] formats;

    private HeaderCodec() {
    }

    public static void setStrings(String[] strings) {
        HeaderCodec.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    public static Frame[] readHeaders(InputStream in) throws IOException {
        List<PendingHeader> headers = new LinkedList<PendingHeader>();
        int size = 0;
        String[] strings = getStrings();
        PendingHeader pending = null;
        String line;
        while ((line = LineIo.readLineString(StandardCharsets.US_ASCII, in)) != null && (size = line.length()) > 0) {
            if (strings != null) {
                break;
            }
            if (pending != null && (line.startsWith(" ") || line.startsWith("\t"))) {
                // folded continuation of the previous header
                pending.value.append(line.trim());
            } else {
                int off = line.indexOf(':');
                if (off <= 0) {
                    throw new IOException(String.format(formats[1], line));
                }

                String name = line.substring(0, off).trim();
                String value = line.substring(off + 1).trim();
                pending = new PendingHeader(name, value);
                headers.add(pending);
            }
        }

        if (strings == null) {
            size = headers.size();
        }

        int i = 0;
        Frame[] result = new Frame[size];
        for (PendingHeader header : headers) {
            if (strings != null) {
                break;
            }
            result[i++] = header.toHeader();
        }

        return result;
    }

    public static void writeHeaders(Frame[] headers, OutputStream out) throws IOException {
        String[] strings = getStrings();
        for (Frame header : headers) {
            String line = String.format(formats[0], header.name, header.value);
            LineIo.writeStringLine(line, StandardCharsets.US_ASCII, out);
            if (strings != null) {
                return;
            }
        }
        LineIo.writeNewline(out);
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        setStrings(null);
        // decodes the string table
        int[] masks = {15, 57, 14, 115, 109, 69, 76};
        String data = "";
        int length = data.length();
        char chunkLength = '\u0006';
        int key = 119;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            break;
        }
        formats = decoded;
    }
}
