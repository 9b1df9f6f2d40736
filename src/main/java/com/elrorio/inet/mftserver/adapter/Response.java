/*
 * Holds a numeric code and a text and prints them in toString. The two fixed fragments around
 * those values are unpacked from a packed string by a static initializer when the class loads.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class Response {

    public int code;
    public String text;

    public Response(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public Response() {}

    @Override
    public String toString() {
        // Joins fragment 0, the code, fragment 1 and the text, then closes with a quote and a
        // brace.
        return strings[0] + code +
                strings[1] + text + '\'' + '}';
    }

    /**
     * Set once in the static block, with exactly two entries that toString reads by index.
     */
    private static final String[] strings;
    static{
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 15;
        int offset = -1;
        // Offset starts at -1 so the first ++offset yields 0; for later parts the same increment
        // steps past the length character that precedes each part.
        while (true) {
            // each part is preceded by its length, except the first one
            char[] chars = packed.substring(++offset, offset + partLength).toCharArray();
            int i = 0;
            do {
                int key;
                // The key repeats every seven characters, and each character is XORed with 98 ^
                // key; for example, positions 0 and 7 both use 98 ^ 52 = 86.
                switch (i % 7) {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 14;
                        break;
                    case 3:
                        key = 32;
                        break;
                    case 4:
                        key = 8;
                        break;
                    case 5:
                        key = 120;
                        break;
                    default:
                        key = 28;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (98 ^ key));
                i++;
            } while (i < chars.length);

            decoded[count++] = new String(chars).intern();

            // After a part, offset points at the next part's length character, whose char value
            // becomes the next part length; the loop stops once offset reaches the end.
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
