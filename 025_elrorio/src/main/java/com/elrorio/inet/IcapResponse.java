package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.InputStream;

public class IcapResponse {

    public final String version;
    public final int statusCode;
    public final String statusText;
    public final IcapHeaders headers;
    public final RequestPart requestPart;
    public final ResponsePart responsePart;
    public final InputStream body;
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[7];
        int count = decodeStrings("", '\u0007', 74, strings, 0);
        decodeStrings("", '\'', 37, strings, count);
        decodedStrings = strings;
    }

    public IcapResponse(String version, int statusCode, String statusText, IcapHeaders headers, RequestPart requestPart, ResponsePart responsePart, InputStream body) {
        Parameters.assertNotNull(version);
        this.version = version;
        this.statusCode = statusCode;
        Parameters.assertNotNull(statusText);
        this.statusText = statusText;
        Parameters.assertNotNull(headers);
        this.headers = headers;
        this.requestPart = requestPart;
        this.responsePart = responsePart;
        Parameters.assertNotNull(body);
        this.body = body;
    }

    @Override
    public String toString() {
        return decodedStrings[5] + version + '\'' + decodedStrings[6] + statusCode + decodedStrings[4] + statusText + '\'' + decodedStrings[1] + headers + decodedStrings[3] + requestPart + decodedStrings[2] + responsePart + decodedStrings[0] + body + '}';
    }

    // Splits the length-prefixed segments out of the data and unscrambles each one into the target array
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int count) {
        int length = data.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
                position++;
            } while (position < chars.length);
            target[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            segmentLength = data.charAt(index);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 38;
            case 1:
                return 85;
            case 2:
                return 13;
            case 3:
                return 49;
            case 4:
                return 59;
            case 5:
                return 123;
            default:
                return 59;
        }
    }

}
