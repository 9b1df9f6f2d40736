package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class ErrorData {
    public ErrorCode code;
    public String message;
    public String details;

    private static final String[] labels;

    // Restores the labels from their packed, length-prefixed form.
    static {
        String packed = "";
        int packedLength = packed.length();
        String[] decoded = new String[3];
        int count = 0;
        int chunkLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength));
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }

    public ErrorData(ErrorCode code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public ErrorData() {

    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[2]).append(code).append('\'')
                .append(labels[0]).append(message).append('\'')
                .append(labels[1]).append(details).append('\'')
                .append('}').toString();
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 23 ^ keyAt(i % 7);
        }
        return new String(chars).intern();
    }

    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 101;
            case 1:
                return 28;
            case 2:
                return 57;
            case 3:
                return 115;
            case 4:
                return 121;
            case 5:
                return 109;
            default:
                return 104;
        }
    }
}
