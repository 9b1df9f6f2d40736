package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.SourceMarker;

@SourceMarker
public class ErrorData {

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
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(fieldLabels[0]);
        stringBuilder.append(code);
        stringBuilder.append('\'');
        stringBuilder.append(fieldLabels[2]);
        stringBuilder.append(message);
        stringBuilder.append('\'');
        return stringBuilder.append(fieldLabels[1]).append(details).append('\'').append('}').toString();
    }

    private static final String[] fieldLabels;

    static {
        // Decodes the labels used by toString(): length-prefixed chunks, each XOR-masked
        String[] labels = new String[3];
        int count = 0;
        String packed = "";
        int chunkLength = 17;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (125 ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        fieldLabels = labels;
    }
}
