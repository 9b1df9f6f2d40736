package com.elrorio.inet.synchronizer.adapter.web.protocol.messages;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

@ClassMarker
public class ErrorSummary {

    public ErrorCode code;
    public String description;
    public String details;

    public ErrorSummary(ErrorCode code, String description, String details) {
        this.code = code;
        this.description = description;
        this.details = details;
    }

    public ErrorSummary() {}

    @Override
    public String toString() {
        int mode = SubmitState.getMode();
        String s = new StringBuilder()
            .append(labels[0])
            .append(code)
            .append(labels[2])
            .append(description)
            .append('\'')
            .append(labels[1])
            .append(details)
            .append('\'')
            .append('}')
            .toString();
        if (mode != 0) {
            Parameters.setFlagged(!Parameters.isFlagged());
        }
        return s;
    }

    private static final String[] labels;

    // decodes the label strings used by toString
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0013';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (24 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < encodedLength) {
                partLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        labels = decoded;
    }
}
