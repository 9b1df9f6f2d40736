/*
 * Reads a JSON document from a stream, takes the token stored under one field, and returns four
 * claims from the token's body. splitToken cuts the token into a header, a body and an optional
 * signature. The body is Base64url-decoded and parsed as JSON, and each claim that is absent comes
 * back as null.
 */
package com.elrorio.inet.gateway.adapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.util.io.ByteArrayInputStream;

import java.io.InputStream;
import java.util.Base64;
import java.util.Scanner;

public class SsoTokenParser {

    private static final String[] constants;

    static {
        // Entries are packed one after another, each preceded by its length char, and XOR-scrambled
        String[] values = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first block starts with an entry length of 5 and the second with 8; both blocks use
        // the same key.
        int entryLength = 5;
        int position = -1;
        int key = 105;
        boolean secondBlock = false;
        while (true) {
            position++;
            values[count++] = unscramble(packed.substring(position, position + entryLength), key);
            position += entryLength;
            if (position < packedLength) {
                entryLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            entryLength = 8;
            position = -1;
            key = 105;
            secondBlock = true;
        }
        constants = values;
    }

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private SsoTokenParser() {}

    public static TokenClaims parseToken(InputStream stream) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode decoded = mapper.readTree(stream);
        String encodedToken = decoded.get(constants[4]).asText();
        EncodedToken pair = splitToken(encodedToken);
        // The URL-safe decoder accepts '-' and '_' and does not require '=' padding; the standard
        // '+' or '/' characters make it throw.
        byte[] payload = Base64.getUrlDecoder().decode(pair.body);
        JsonNode tree  = mapper.readTree(new ByteArrayInputStream(payload));
        JsonNode node = tree.get(constants[5]);
        // Each claim is read on its own, so a token that lacks some claims still yields a
        // TokenClaims with nulls in those places.
        String user = node != null ? node.asText() : null;
                    node = tree.get(constants[3]);
        String name = node != null ? node.asText() : null;
                    node = tree.get(constants[1]);
        String email = node != null ? node.asText() : null;
                    node = tree.get(constants[0]);
        String role = node != null ? node.asText() : null;

        return new TokenClaims(user, name, email, role);
    }

    public static EncodedToken splitToken(String token) {
        Scanner scanner = new Scanner(token).useDelimiter(constants[2]);
        // Header and body must both be present: scanner.next throws NoSuchElementException if the
        // token has fewer than two parts. A third part is optional and becomes null when absent,
        // and any parts after it are ignored.
        String header = scanner.next();
        String body = scanner.next();
        String sig = scanner.hasNext() ? scanner.next() : null;
        return new EncodedToken(header, body, sig);
    }

    private static String unscramble(String entry, int key) {
        int[] masks = {74, 31, 19, 64, 14, 62, 111};
        char[] chars = entry.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
