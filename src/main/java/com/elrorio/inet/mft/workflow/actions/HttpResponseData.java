package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.ComponentAnnotation;

import java.util.List;
import java.util.Map;

@ComponentAnnotation
public class HttpResponseData {
    public int code;
    public String message;
    public Map<String, List<String>> headers; //Map<header,values>
    public String body;
    private static final String[] TO_STRING_PARTS;

    static {
        String[] parts = new String[4];
        int count = decodeStrings(parts, 0, "", '\u000b', 122);
        decodeStrings(parts, count, "", '\b', 125);
        TO_STRING_PARTS = parts;
    }

    public HttpResponseData(int responseCode, String responseMessage, Map<String, List<String>> headers, String body) {
        this.code = responseCode;
        this.message = responseMessage;
        this.headers = headers;
        this.body = body;
    }

    public HttpResponseData() {
    }

    public List<String> headerValuesFor(String header) {
        return headers.get(header);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(TO_STRING_PARTS[3]).append(code).append(TO_STRING_PARTS[0]).append(message).append('\'')
                .append(TO_STRING_PARTS[1]).append(headers).append(TO_STRING_PARTS[2]).append(body).append('\'')
                .append('}').toString();
    }

    // Splits the packed data into length-prefixed segments and decodes each one into the target array
    private static int decodeStrings(String[] target, int count, String data, int firstLength, int key) {
        int[] masks = {93, 93, 32, 7, 66, 49, 121};
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = data.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            offset += length;
            if (offset >= data.length()) {
                return count;
            }
            length = data.charAt(offset);
            offset++;
        }
    }
}
