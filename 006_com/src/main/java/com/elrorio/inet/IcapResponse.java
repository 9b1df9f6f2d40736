package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.InputStream;

public class IcapResponse {

    public final String version;
    public final int statusCode;
    public final String statusText;
    public final HttpHeaders2 headers;
    public final HttpRequest encapsulatedRequest;
    public final HttpResponse encapsulatedResponse;
    public final InputStream body;

    public IcapResponse(String version, int statusCode, String statusText, HttpHeaders2 headers,
                        HttpRequest encapsulatedRequest, HttpResponse encapsulatedResponse, InputStream body) {
        Parameters.assertNotNull(version);
        this.version = version;
        this.statusCode = statusCode;
        Parameters.assertNotNull(statusText);
        this.statusText = statusText;
        Parameters.assertNotNull(headers);
        this.headers = headers;
        this.encapsulatedRequest = encapsulatedRequest;
        this.encapsulatedResponse = encapsulatedResponse;
        Parameters.assertNotNull(body);
        this.body = body;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(strings[2]).append(this.version).append('\'')
            .append(strings[1]).append(this.statusCode)
            .append(strings[4]).append(this.statusText).append('\'')
            .append(strings[5]).append(this.headers)
            .append(strings[0]).append(this.encapsulatedRequest)
            .append(strings[3]).append(this.encapsulatedResponse)
            .append(strings[6]).append(this.body)
            .append('}')
            .toString();
    }

    private static final String[] strings;

    static {
        String[] parts = new String[7];
        int index = 0;
        String literal = "";
        int literalLength = "".length();
        char chunk = '\u0012';
        int position = -1;
        int key = 62;
        boolean lastLiteral = false;
        while (true) {
            position++;
            char[] fragment = literal.substring(position, position + chunk).toCharArray();
            for (int i = 0; i < fragment.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                fragment[i] = (char) (fragment[i] ^ (key ^ mask));
            }
            parts[index++] = new String(fragment).intern();
            // each encoded fragment is followed by the length of the next one
            if ((position += chunk) < literalLength) {
                chunk = literal.charAt(position);
                continue;
            }
            if (lastLiteral) {
                break;
            }
            literal = "";
            literalLength = "".length();
            chunk = '\n';
            position = -1;
            key = 74;
            lastLiteral = true;
        }
        strings = parts;
    }
}
