package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.ApiMarker;

@ApiMarker
public class ErrorData {

    public ErrorCode code;
    public String message;
    public String details;
    private static final String[] stringTable;


    static {
        String[] stringList = new String[3];
        int count = 0;
        String str = "";
        int strLength = "".length();
        char partLength = 17;
        int index = -1;

        // Decodes the packed string table, one length-prefixed part at a time
        while(true) {
            ++index;
            char[] chars = str.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 36;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 75;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 14;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (34 ^ key));
                pos++;
            } while (pos < chars.length);

            String current = (new String(chars)).intern();
            stringList[count++] = current;
            if ((index += partLength) < strLength) {
                partLength = str.charAt(index);
            } else {
                break;
            }
        }
        stringTable = stringList;
    }

    public ErrorData(final ErrorCode code, final String message, final String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public ErrorData() {}

    @Override
    public String toString()
    {
        return new StringBuilder()
                .append(stringTable[0]).append(code).append('\'').append(stringTable[2]).append(message).append('\'').append(stringTable[1]).append(details)
                .append('\'').append('}')
                .toString();
    }
}
