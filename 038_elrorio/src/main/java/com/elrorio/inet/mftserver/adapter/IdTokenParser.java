/*
 * Pulls one value out of a JSON response that carries a delimited token. parseUserInfo reads the
 * JSON and takes one field's text, then splits it with splitParts. It Base64-decodes the second
 * part, parses that as JSON and wraps one of its fields in an SsoUserInfo. The delimiter and both
 * field names come from STRINGS, which the static initializer fills at class load before any
 * method can run.
 */
package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.util.Base64Format;
import com.elrorio.util.io.ByteArrayInputStream;

import java.io.InputStream;
import java.util.Scanner;

public class IdTokenParser {

    /**
     * Three entries: index 0 is the delimiter used by splitParts, and indexes 1 and 2 are the
     * field names read by parseUserInfo.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int partLength = 2;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                // Each char is XORed with 39 combined with mask(index), whose value repeats every
                // seven positions.
                chars[index] = (char) (chars[index] ^ (39 ^ mask(index)));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += partLength) >= packed.length()) {
                break;
            }
            // After the first two-char part, the char just past each part gives the next part's
            // length; the position++ at the loop top then skips it.
            partLength = packed.charAt(position);
        }
        STRINGS = strings;
    }

    public static SsoUserInfo parseUserInfo(InputStream in) throws Exception {
        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode jsonNode = objectMapper.readTree(in);
        // Only the middle part is used; the first part and any third part are ignored here.
        String payloadBase64 = splitParts(jsonNode.get(STRINGS[1]).asText()).second;
        JsonNode payload = objectMapper.readTree(new ByteArrayInputStream(Base64Format.parseData(payloadBase64)));
        return new SsoUserInfo(payload.get(STRINGS[2]).asText());
    }

    public static SplitValues splitParts(String input) {
        Scanner scanner = new Scanner(input).useDelimiter(STRINGS[0]);
        // Input needs at least two parts, or Scanner.next throws NoSuchElementException; a missing
        // third part becomes null. For example, "a<d>b" with delimiter <d> gives (a, b, null).
        return new SplitValues(scanner.next(), scanner.next(), scanner.hasNext() ? scanner.next() : null);
    }

    private IdTokenParser() {
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 14;
            case 1:
                return 86;
            case 2:
                return 36;
            case 3:
                return 19;
            case 4:
                return 100;
            case 5:
                return 12;
            default:
                return 56;
        }
    }

}
