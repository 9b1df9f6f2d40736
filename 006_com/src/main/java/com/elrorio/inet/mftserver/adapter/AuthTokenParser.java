/*
 * Builds a table of eight strings once at class load, then uses its entries as JSON field names
 * and as a delimiter to read a token. parseToken reads a JSON object from the stream, takes one
 * text field, and hands it to splitCredentials to split it into parts. It URL-safe Base64-decodes
 * the payload part and parses that as JSON. It then reads several optional claims, picks fallbacks
 * among them and returns them in a RemoveDirectoryCommand. The static initializer must finish
 * before either method can run, and the JVM's class initialization ensures this.
 */
package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;

import java.io.InputStream;
import java.util.Base64;
import java.util.Scanner;

public class AuthTokenParser {

    static {

        // Encoded source text: the first chunk is 8 characters long, and each later chunk is
        // preceded by one character whose code gives that chunk's length.
        String input = "";

        // Indexes 0 to 7 of this array are read by parseToken and splitCredentials.
        String[] output = new String[8];
        int count = 0;
        int len = 8;
        // Key 21 marks the first block; the else-if below tests for it so the switch to the second
        // block happens exactly once.
        int key = 21;
        int pos = -1;

        loop:
        do {
            // Because ++pos runs first, pos = -1 and len = 8 take the substring from 0 to 8; after
            // pos += len, pos is 8 and the length character is read there.
            char[] c = input.substring(++pos, pos + len).toCharArray();

            // each chunk is XOR-decoded with the key and a seven-entry mask cycle
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                // Each character is XORed with key ^ mask; in the first block at index 0 that is
                // 21 ^ 15 = 26.
                c[index] = (char) (c[index] ^ (key ^ mask));
                index++;
            } while (index < c.length);

            // Interning makes equal decoded strings share one instance.
            output[count++] = new String(c).intern();
            pos += len;
            if (pos < input.length()) {
                // The next chunk starts one past this length character, because of the ++pos at
                // the top of the loop.
                len = input.charAt(pos);
            } else if (key == 21) {
                // the second block of strings uses its own key
                input = "";
                // Resetting pos to -1 makes the second block start at offset 0, and its first
                // chunk is 18 characters long.
                len = 18;
                key = 85;
                pos = -1;
            } else {
                break loop;
            }
        } while (true);

        // The final static field is assigned only here, after both blocks are done.
        decodedStrings = output;
    }

    public static RemoveDirectoryCommand parseToken(InputStream stream) throws Exception {

        final ObjectMapper objectMapper = new ObjectMapper();

        final JsonNode root = objectMapper.readTree(stream);
        // The field must be present, because Jackson's get returns null for a missing field.
        String base64encoded = root.get(decodedStrings[0]).asText();
        // State is read before any parsing; it is checked only after the result is built.
        Parameters[] state = AdapterState.getState();

        final RenameToCommand credentials = AuthTokenParser.splitCredentials(base64encoded);
        // The URL-safe decoder accepts '-' and '_' and throws IllegalArgumentException on invalid
        // input.
        byte[] base64decoded = Base64.getUrlDecoder().decode(credentials.payload);

        JsonNode root2 = objectMapper.readTree(new ByteArrayInputStream(base64decoded));
        final JsonNode sub = root2.get(decodedStrings[4]);
        String user4 = null;
        try {
            if (sub != null) {
                user4 = sub.asText();
            }   
        } catch (Exception e) {
            // unwrap returns its argument, so the original exception is rethrown unchanged.
            throw AuthTokenParser.unwrap(e);
        }
        String email = user4;

        final JsonNode preferredUsername = root2.get(decodedStrings[3]);
        String user3 = null;
        try {
            if (preferredUsername != null) {
                user3 = preferredUsername.asText();
            }   
        } catch (Exception e) {
            throw AuthTokenParser.unwrap(e);
        }
        String email2 = user3;

        final JsonNode uti = root2.get(decodedStrings[6]);
        String uti2 = null;
        try {
            if (uti != null) {
                uti2 = uti.asText();
            }   
        } catch (Exception e) {
            throw AuthTokenParser.unwrap(e);
        }     
        String token = uti2;

        final JsonNode subject = root2.get(decodedStrings[2]);
        String subject2 = null;
        try {
            if (subject != null) {
                subject2 = subject.asText();
            }   
        } catch (Exception e) {
            throw AuthTokenParser.unwrap(e);
        }        
        String applicationId = subject2;

        final JsonNode sid = root2.get(decodedStrings[5]);
        String sid2 = null;
        try {
            if (sid != null) {
                sid2 = sid.asText();
            }   
        } catch (Exception e) {
            throw AuthTokenParser.unwrap(e);
        }           
        String user6 = sid2;

        final JsonNode jsonNodes = root2.get(decodedStrings[1]);
        String user1 = null;
        try {
            // Only an array with at least one element gives a value, and textValue yields null
            // when that element is not textual.
            if (jsonNodes instanceof ArrayNode && !jsonNodes.isEmpty()) {
                user1 = jsonNodes.get(0).textValue();
            }   
        } catch (Exception e) {
            throw AuthTokenParser.unwrap(e);
        }        
        String aud = user1;

        // Falls back to the first array element; for example, with no field 5 and the array
        // ["x","y"], user5 is "x".
        String user5 = sid2 != null ? sid2 : aud;
        // Preference order is field 6, then field 2, then user5; if only the array is present,
        // user2 equals its first element.
        String user2 = uti2 != null ? uti2 : subject2 != null ? subject2 : user5;

        RemoveDirectoryCommand _default = new RemoveDirectoryCommand(email, email2, user2, user5);
        // Parameters state is seeded with a one-element array only when AdapterState returned
        // null, and this does not change the result.
        if (state == null) {
            Parameters.setState(new int[1]);
        }

        return _default;
    }

    public static RenameToCommand splitCredentials(String base64encoded) {
        // useDelimiter treats the string as a regular expression.
        Scanner split = new Scanner(base64encoded).useDelimiter(decodedStrings[7]);
        String username = split.next();
        // At least two tokens are required, or next throws NoSuchElementException.
        String password = split.next();
        // A third token is optional and becomes null when absent; any further tokens are ignored.
        String domain = split.hasNext() ? split.next() : null;
        RenameToCommand _default = new RenameToCommand(username, password, domain);
        return _default;
    }

    /**
     * The private constructor blocks instances, so all use goes through the static methods.
     */
    private AuthTokenParser() {
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    private static final String[] decodedStrings;
}
