package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;

import java.io.InputStream;
import java.util.Base64;
import java.util.Scanner;

public class IdTokenParser {
    public static IdTokenClaims parseClaims(InputStream in) throws Exception {
        IdTokenClaims idTokenClaims;
        ObjectMapper objectMapper = new ObjectMapper();
        int state = OAuthAuthenticationService.getState();
        JsonNode jsonNode = objectMapper.readTree(in);
        TokenParts tokenParts = IdTokenParser.splitToken(jsonNode.get(keys[3]).asText());
        byte[] payloadBytes = Base64.getUrlDecoder().decode(tokenParts.payload);
        JsonNode claims = objectMapper.readTree(new ByteArrayInputStream(payloadBytes));
        JsonNode subNode = claims.get(keys[1]);
        JsonNode emailNode = claims.get(keys[2]);
        JsonNode givenNameNode = claims.get(keys[5]);
        JsonNode familyNameNode = claims.get(keys[0]);
        try {
            String sub = subNode != null ? subNode.asText() : null;
            String email = emailNode != null ? emailNode.asText() : null;
            String givenName = givenNameNode != null ? givenNameNode.asText() : null;
            String familyName = familyNameNode != null ? familyNameNode.asText() : null;
            idTokenClaims = new IdTokenClaims(sub, email, givenName, familyName);
            if (state == 0) return idTokenClaims;
        } catch (Exception exc) {
            throw IdTokenParser.passThrough(exc);
        }
        Parameters.setState("");
        return idTokenClaims;
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    public static TokenParts splitToken(String string) {
        Scanner scanner = new Scanner(string).useDelimiter(keys[4]);
        String string2 = scanner.next();
        String string3 = scanner.next();
        String string4 = scanner.hasNext() ? scanner.next() : null;
        return new TokenParts(string2, string3, string4);
    }

    private IdTokenParser() {
    }

    private static final String[] keys;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        int key = 66;
        boolean lastPass = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPass) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0002';
            offset = -1;
            key = 27;
            lastPass = true;
        }
        keys = decoded;
    }
}
