package com.elrorio.inet.synchronizer.adapter.web.protocol.messages;

import com.elrorio.util.ApplicationMarker;
import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@ApplicationMarker
public class ErrorSummary {

    private static final String[] labels;

    // Decodes the labels used by toString()
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        char chunkLength = '\u0013';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 16;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 56;
                        break;
                    case 3:
                        key = 25;
                        break;
                    case 4:
                        key = 41;
                        break;
                    case 5:
                        key = 53;
                        break;
                    default:
                        key = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (40 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encoded.length()) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        labels = decoded;
    }

    public ErrorCode code;
    public String description;
    public String details;

    @Override
    public String toString() {
        return labels[0] + code +
                labels[1] + description + '\'' +
                labels[2] + details + '\'' +
                '}';
    }
}
