package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.ClassMarker;

@ClassMarker
public class ErrorData {

    public ErrorData(ErrorCode code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public ErrorData() {
    }

    public ErrorCode code;
    public String message;
    public String details;

    @Override
    public String toString() {
        return new StringBuilder()
          .append(labels[2]).append(code).append('\'')
          .append(labels[0]).append(message).append('\'')
          .append(labels[1]).append(details).append('\'')
          .append('}')
          .toString();
    }

    // Decodes the packed string table chunk by chunk
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        char chunkLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 37;
                        break;
                    case 4:
                        key = 64;
                        break;
                    case 5:
                        key = 19;
                        break;
                    default:
                        key = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (89 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }
    // variables
    private static final String[] labels;

}
