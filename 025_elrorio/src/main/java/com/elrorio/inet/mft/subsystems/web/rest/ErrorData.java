package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class ErrorData {

    public ErrorCode code;
    public String message;
    public String details;
    
    private static final String[] labels;

    static {
        // Labels are packed into one string, each segment preceded by its length
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + segmentLength).toCharArray());
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
            } else {
                break;
            }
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
        return labels[2] + code + '\'' +
                labels[1] + message + '\'' +
                labels[0] + details + '\'' +
                '}';
    }

    // Removes the XOR mask from a stored segment
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (104 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
