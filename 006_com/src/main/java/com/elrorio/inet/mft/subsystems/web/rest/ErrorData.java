package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.ActionAnnotation;

@ActionAnnotation
public class ErrorData {

    private static final String[] LABELS;

    static {
        // decodes the packed string constants, chunk by chunk
        String[] strings = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (78 ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[index++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        LABELS = strings;
    }

    public ErrorCode code;
    public String message;
    public String details;

    public ErrorData(ErrorCode code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public ErrorData() {
    }

    @Override
    public String toString() {
        return LABELS[1] + code + '\'' +
                LABELS[0] + message + '\'' +
                LABELS[2] + details + '\'' +
                '}';
    }
}
