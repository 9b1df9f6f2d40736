package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.CodedMessage;

public class Marker extends CodedMessage {
    private static final String marker;
    private static final int DEFAULT_LENGTH = 8;
    private static final String[] markers;

    // decodes the packed marker strings
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = 'U';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int length = chars.length;
            int index = 0;
            // a single character is decoded before the bounds check
            boolean decodeNext = length <= 1;
            while (true) {
                if (decodeNext) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 127;
                            break;
                        case 1:
                            mask = 49;
                            break;
                        case 2:
                            mask = 54;
                            break;
                        case 3:
                            mask = 107;
                            break;
                        case 4:
                            mask = 110;
                            break;
                        case 5:
                            mask = 99;
                            break;
                        default:
                            mask = 46;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (41 ^ mask));
                    index++;
                }
                if (length <= index) {
                    break;
                }
                decodeNext = true;
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        markers = decoded;
        marker = Marker.markers[1];
    }

    public static Marker defaultMarker() {
        return new Marker(8, markers[1]);
    }

    public static Marker fromCode(int errorCode) {
        return new Marker(errorCode, markers[0]);
    }

    public Marker(int errorCode, CharSequence string) {
        super(errorCode, string);
    }
}
