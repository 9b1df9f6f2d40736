package com.elrorio.util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**

 Verifies unmodified state of application resources.
 <p>
 */
@BeanMarker
public class ResourceVerifier {
    private static final char[] BASE_64_ALPHABET;

    private static final byte[] BASE_64_DECODE_TABLE;
    private static final String[] strings;

    static {
        // decode the packed string constants
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (22 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
        BASE_64_ALPHABET = strings[1].toCharArray();
        BASE_64_DECODE_TABLE = new byte[256];
        Arrays.fill(BASE_64_DECODE_TABLE, (byte) -1);
        for (int i = 65; i <= 90; i++) {
            BASE_64_DECODE_TABLE[i] = (byte) (i - 65);
        }
        for (int i = 97; i <= 122; i++) {
            BASE_64_DECODE_TABLE[i] = (byte) (26 + i - 97);
        }
        for (int i = 48; i <= 57; i++) {
            BASE_64_DECODE_TABLE[i] = (byte) (52 + i - 48);
        }
        BASE_64_DECODE_TABLE[43] = (byte) 62;
        BASE_64_DECODE_TABLE[47] = (byte) 63;
    }

    /**

     Calculates and compares hashes of bundled resources.
     @throws Exception if resource cannot be verified
     */
    public static void verifyResources() throws Exception {
        MessageDigest digest = MessageDigest.getInstance(strings[0]);
        int[] guard = Assert.getGuard();
        Map hashes = new HashMap<>();
        Iterator iterator = hashes.entrySet().iterator();

        entries:
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            InputStream stream = null;

            try {
                stream = ResourceVerifier.class.getResourceAsStream((String) entry.getKey());
                digest.reset();
                digest.update(((String) entry.getKey()).getBytes(StandardCharsets.US_ASCII));
                byte[] buffer = new byte[32];
                int read;

                while ((read = stream.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                    if (guard == null) {
                        continue entries;
                    }
                }

                base64Matches(digest.digest(), (String) entry.getValue());
            } catch (Throwable e) {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception closeError) {
                    throw unwrap(closeError);
                }

                throw e;
            }

            if (stream != null) {
                stream.close();
            }

            if (guard == null) {
                break;
            }
        }
    }

    // Base64-encodes the hash (CRLF after every 72 characters) and fails unless it equals the expected value.
    private static void base64Matches(final byte[] hash, final String expected) throws Exception {
        char[] encoded = new char[(hash.length + 2) / 3 * 6];
        int lineLength = 0;
        int[] guard = Assert.getGuard();
        int length = 0;
        boolean matches;
        int index = 0;

        while (true) {
            if (index < hash.length) {
                boolean hasThird = false;
                boolean hasSecond = false;
                int bits = (0xff & hash[index]) << 8;
                if (guard == null) {
                    matches = true;
                    break;
                }

                if (index + 1 < hash.length) {
                    bits |= 0xff & hash[index + 1];
                    hasSecond = true;
                }

                bits <<= 8;
                if (index + 2 < hash.length) {
                    bits |= 0xff & hash[index + 2];
                    hasThird = true;
                }

                encoded[length + 3] = BASE_64_ALPHABET[hasThird ? bits & 0x3f : 64];
                bits >>= 6;
                encoded[length + 2] = BASE_64_ALPHABET[hasSecond ? bits & 0x3f : 64];
                bits >>= 6;
                encoded[length + 1] = BASE_64_ALPHABET[bits & 0x3f];
                encoded[length] = BASE_64_ALPHABET[bits >> 6 & 0x3f];
                lineLength += 4;
                if (lineLength == 72) {
                    encoded[length + 4] = '\r';
                    encoded[length + 5] = '\n';
                    length += 2;
                    lineLength = 0;
                }

                index += 3;
                length += 4;
                if (guard != null) {
                    continue;
                }
            }

            matches = expected.equals(new String(encoded, 0, length));
            break;
        }

        try {
            if (!matches) {
                throw new Exception();
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private ResourceVerifier() {
    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}
