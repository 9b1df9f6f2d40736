/*
 * Holds the result of negotiating ten algorithm categories between a client's and a server's
 * AlgorithmSuite. negotiate fills each category with commonAlgorithm, which walks the client list
 * in order and takes the first name that the server also lists, so the client's order of
 * preference decides. Eight categories must find a match, and otherwise negotiation throws
 * CommonAlgorithmsNotFoundException; language and keyAlgorithm fall back to an empty string. The
 * resulting object is immutable and rejects null fields, and toString prints every field after a
 * prefix taken from the static string table.
 */
package com.elrorio.inet;

import com.elrorio.inet.messages.AlgorithmSuite;
import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.Preconditions;

import java.util.Iterator;
import java.util.List;

public class Algorithms {

    /**
     * Each public field is one negotiated algorithm name, taken from the matching list of both
     * suites; it is never null but can be empty for language and keyAlgorithm.
     */
    public final String cipher;
    public final String mac;
    public final String keyExchange;
    public final String compression;
    public final String hostKey;
    public final String serverCipher;
    public final String serverMac;
    public final String serverCompression;
    public final String language;
    public final String keyAlgorithm;
    private static final String[] strings;

    static {
        // Decodes the packed string table; it is stored in two parts with different keys.
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first segment of the first part; later segment lengths are read from the
        // packed text itself.
        char segmentLength = '\u001a';
        int position = -1;
        // XOR key for the first part; the second part uses 2 instead.
        int key = 74;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                // Each character is XORed with key ^ mask, and the mask cycles through seven
                // values by index.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // While the current part has text left, the character after a segment gives the next
            // segment's length.
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            // After the first part ends, the state is reset for the second part and the loop
            // continues; after the second part, decoding stops.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u001a';
            position = -1;
            key = 2;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Arguments are checked in order, so the first null one stops construction with the exception
     * from Preconditions.
     */
    public Algorithms(String cipher, String mac, String keyExchange, String compression, String hostKey, String serverCipher, String serverMac, String serverCompression, String language, String keyAlgorithm) {
        Preconditions.requireNonNull(cipher);
        this.cipher = cipher;
        Preconditions.requireNonNull(mac);
        this.mac = mac;
        Preconditions.requireNonNull(keyExchange);
        this.keyExchange = keyExchange;
        Preconditions.requireNonNull(compression);
        this.compression = compression;
        Preconditions.requireNonNull(hostKey);
        this.hostKey = hostKey;
        Preconditions.requireNonNull(serverCipher);
        this.serverCipher = serverCipher;
        Preconditions.requireNonNull(serverMac);
        this.serverMac = serverMac;
        Preconditions.requireNonNull(serverCompression);
        this.serverCompression = serverCompression;
        Preconditions.requireNonNull(language);
        this.language = language;
        Preconditions.requireNonNull(keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;

    }

    @Override
    public String toString() {
        // Each value is written between a table prefix and a single quote, and the output ends
        // with '}'; the table indexes do not follow field order, so changing a field's prefix
        // means finding its index here.
        StringBuilder sb = new StringBuilder();
        return sb
                .append(strings[1])
                .append(this.cipher)
                .append('\'')
                .append(strings[6])
                .append(this.mac)
                .append('\'')
                .append(strings[9])
                .append(this.keyExchange)
                .append('\'')
                .append(strings[7])
                .append(this.compression)
                .append('\'')
                .append(strings[4])
                .append(this.hostKey)
                .append('\'')
                .append(strings[3])
                .append(this.serverCipher)
                .append('\'')
                .append(strings[2])
                .append(this.serverMac)
                .append('\'')
                .append(strings[5])
                .append(this.serverCompression)
                .append('\'')
                .append(strings[8])
                .append(this.language)
                .append('\'')
                .append(strings[0])
                .append(this.keyAlgorithm)
                .append('\'')
                .append('}')
                .toString();
    }

    /**
     * Categories are negotiated in field order, and the first required category with no match
     * throws, so later categories are not tried.
     */
    public static Algorithms negotiate(AlgorithmSuite client, AlgorithmSuite server) throws CommonAlgorithmsNotFoundException {
        // Example: client ciphers [a, b] and server ciphers [b, a] give a, because the client list
        // is walked first.
        String cipher = commonAlgorithm(client.cipher,
                server.cipher,
                true);
        String mac = commonAlgorithm(client.mac,
                server.mac,
                true);
        String keyExchange = commonAlgorithm(client.keyExchange,
                server.keyExchange,
                true);
        String compression = commonAlgorithm(client.compression,
                server.compression,
                true);
        String hostKey = commonAlgorithm(client.hostKey,
                server.hostKey,
                true);
        String serverCipher = commonAlgorithm(client.serverCipher,
                server.serverCipher,
                true);
        String serverMac = commonAlgorithm(client.serverMac,
                server.serverMac,
                true);
        String serverCompression = commonAlgorithm(client.serverCompression,
                server.serverCompression,
                true);
        // Language and keyAlgorithm are optional: with no common name they become an empty string
        // instead of failing.
        String language = commonAlgorithm(client.language,
                server.language,
                false);
        String keyAlgorithm = commonAlgorithm(client.keyAlgorithm,
                server.keyAlgorithm,
                false);
        return new Algorithms(cipher,
                mac,
                keyExchange,
                compression,
                hostKey,
                serverCipher,
                serverMac,
                serverCompression,
                language,
                keyAlgorithm);
    }

    private static String commonAlgorithm(List<String> clientAlgorithms,
                                          List<String> serverAlgorithms,
                                          boolean failIfAbsent) throws CommonAlgorithmsNotFoundException {
        // Read once per call; whether it is null changes how the loop below ends.
        String state = Mac.OperationException.getDefaultMessage();
        boolean fail = failIfAbsent;
        Iterator iterator = clientAlgorithms.iterator();

        while (iterator.hasNext()) {
            String algorithm = (String) iterator.next();
            boolean common = serverAlgorithms.contains(algorithm);
            // When the default message is null, the loop stops at the first client entry without
            // returning it, and that entry's match result replaces failIfAbsent for the check
            // below.
            if (state == null) {
                fail = common;
                break;
            }
            // Returns on the first client entry that the server also offers, so list order in the
            // client suite sets priority.
            if (common) {
                return algorithm;
            }
        }

        // Reached with an empty client list or with no common name: optional categories give an
        // empty string, and required ones throw; for example, client [x], server [y] and
        // failIfAbsent false give an empty string.
        if (!fail) {
            return "";
        } else {
            throw new CommonAlgorithmsNotFoundException();
        }

    }

    @EntryPointMarker
    public static class CommonAlgorithmsNotFoundException extends Exception {
        private static final String message;

        static {
            // Decodes the exception message.
            char[] chars = "".toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                // Each character is XORed with 43 ^ mask, with the mask chosen by index mod 7.
                chars[index] = (char) (chars[index] ^ (43 ^ mask));
                index++;
            } while (index < chars.length);
            message = new String(chars).intern();
        }

        /**
         * Every instance carries the same message, which is decoded once when the class loads.
         */
        public CommonAlgorithmsNotFoundException() {
            super(message);
        }
    }
}
