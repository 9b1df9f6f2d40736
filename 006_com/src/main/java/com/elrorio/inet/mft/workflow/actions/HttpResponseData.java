package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.LogAnnotation;

import java.util.List;
import java.util.Map;

@LogAnnotation
public class HttpResponseData {
    public int code;
    public String message;
    public Map<String, List<String>> headers;
    public String body;

    private static final String[] STRINGS;
    static{
        // Decodes the string table from two encoded blocks of length-prefixed chunks
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u000b';
        int key = 55;
        int position = -1;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u0017';
            key = 95;
            position = -1;
            lastBlock = true;
        }

        STRINGS = decoded;
    }

    public HttpResponseData(final int code, final String message, final Map<String, List<String>> headers, final String body) {
        super();
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
    }

    public HttpResponseData() {
    }

    public List<String> headerValuesFor(final String key) {
        return this.headers.get(key);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[2]).append(this.code).append(STRINGS[0]).append(this.message).append('\'')
                .append(STRINGS[1]).append(this.headers).append(STRINGS[3]).append(this.body).append('\'').append('}').toString();
    }
}
