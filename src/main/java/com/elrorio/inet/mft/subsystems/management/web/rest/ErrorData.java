package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.ClassMarker;

@ClassMarker
public class ErrorData {

    public ErrorCode code;
    public String message;
    public String details;
    private static final String[] strings;

    static {
        strings = decodeStrings();
    }

    public ErrorData(ErrorCode code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public ErrorData() {}

    @Override
    public String toString() {
        return string(1) + code + '\'' +
                string(0) + message + '\'' +
                string(2) + details + '\'' +
                '}';
    }

    private static String string(int i) {
        return strings[i];
    }

    // Decodes the length-prefixed, XOR-encoded string table.
    private static String[] decodeStrings() {
        String[] strings = new String[3];
        int count = 0;
        String input = "";
        int length = input.length();
        int segmentLength = 11;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = input.substring(offset, offset + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int key;
                switch (charIndex % 7) {
                    case 0: {
                        key = 4;
                        break;
                    }
                    case 1: {
                        key = 36;
                        break;
                    }
                    case 2: {
                        key = 111;
                        break;
                    }
                    case 3: {
                        key = 49;
                        break;
                    }
                    case 4: {
                        key = 52;
                        break;
                    }
                    case 5: {
                        key = 48;
                        break;
                    }
                    default: {
                        key = 94;
                        break;
                    }
                }

                chars[charIndex] = (char) (chars[charIndex] ^ (79 ^ key));
                charIndex++;
            } while (charIndex < chars.length);
            strings[count++] = new String(chars).intern();

            if ((offset += segmentLength) < length) {
                segmentLength = input.charAt(offset);
            } else {
                return strings;
            }
        }
    }
}
