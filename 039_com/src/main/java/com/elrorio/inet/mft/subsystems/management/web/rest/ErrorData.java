package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.BeanMarker;

@BeanMarker
public class ErrorData  {

    public ErrorCode code;
    public String message;
    public String details;
    private static final String[] decodedStrings;

    static {
        // decodes the string table
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u000b';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 118;
                        break;
                    case 4:
                        key = 6;
                        break;
                    case 5:
                        key = 76;
                        break;
                    default:
                        key = 48;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (6 ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        decodedStrings = decoded;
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
        final StringBuilder sb = new StringBuilder();
        sb.append(decodedStrings[1]).append(code).append('\'');
        sb.append(decodedStrings[2]).append(message).append('\'');
        sb.append(decodedStrings[0]).append(details).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
