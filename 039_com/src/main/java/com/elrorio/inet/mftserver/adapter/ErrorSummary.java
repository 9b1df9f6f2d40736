/*
 * Holds an error code, a message and details in public mutable fields. The full constructor sets
 * all three, while the no-arg constructor leaves them null. toString builds its text from three
 * labels that the static block fills once, when the class is loaded.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.BeanMarker;

@BeanMarker
public class ErrorSummary {

    public ErrorCode code;
    public String message;
    public String details;

    public ErrorSummary(ErrorCode code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public ErrorSummary() {
    }

    @Override
    public String toString() {
        // The labels go in reverse index order: [2] before code, [1] before message, [0] before
        // details. Each value is followed by a single quote, the text ends with '}', and a null
        // field prints as "null".
        return toStringLabels[2] + code + '\'' +
                toStringLabels[1] + message + '\'' +
                toStringLabels[0] + details + '\'' +
                '}';
    }

    private static final String[] toStringLabels;

    // Decodes the toString labels.
    static {
        // Room for exactly three labels, so the encoded text has to split into no more than three
        // segments.
        String[] labels = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Only the first segment length is fixed. Each later length is read from the char that
        // sits just after the previous segment.
        int segmentLength = 11;
        int position = -1;
        while (true) {
            // This increment skips the length char. Starting at -1, the first segment is read from
            // index 0 to 11, the length comes from index 11, and the next segment starts at index
            // 12.
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (4 ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            // The loop stops once the advanced position reaches or passes the end of the encoded
            // text.
            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        toStringLabels = labels;
    }

}
