package com.elrorio.util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@ApplicationMarker
public class ResourceVerifier {

    private static final String[] strings;

    private static final byte[] DECODE_TABLE;
    private static final char[] BASE64_ALPHABET;

    static {
        // Decodes the packed string constants: each chunk is length-prefixed and XOR-masked
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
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
                        mask = 6;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (106 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;

        BASE64_ALPHABET = ResourceVerifier.strings[1].toCharArray();
        DECODE_TABLE = new byte[256];

        Arrays.fill(DECODE_TABLE, (byte)-1);
        for (byte ch = 'A'; ch <= 'Z'; ++ch) {
            //noinspection NumericCastThatLosesPrecision
            DECODE_TABLE[ch] = (byte) (ch - 'A');
        }
        for (byte ch = 'a'; ch <= 'z'; ++ch) {
            //noinspection NumericCastThatLosesPrecision
            DECODE_TABLE[ch] = (byte) (26 + ch - 'a');
        }
        for (byte ch = '0'; ch <= '9'; ++ch) {
            //noinspection NumericCastThatLosesPrecision
            DECODE_TABLE[ch] = (byte) (52 + ch - '0');
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    public static void verifyResources() throws Exception {
        MessageDigest digest = MessageDigest.getInstance(ResourceVerifier.strings[0]);

        for (Map.Entry<String, String> stringStringEntry : new HashMap<String, String>().entrySet()) {
            InputStream inputStream = null;
            try {
                inputStream = ResourceVerifier.class.getResourceAsStream(stringStringEntry.getKey());
                digest.reset();
                digest.update(((String) stringStringEntry.getKey()).getBytes(StandardCharsets.US_ASCII));
                byte[] buf = new byte[32];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    digest.update(buf, 0, len);
                }
                checkBase64Digest(digest.digest(), (String) stringStringEntry.getValue());
            } catch (Exception e) {
                throw passThrough(e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception closeError) {
                    throw passThrough(closeError);
                }
            }
        }
    }

    private static void checkBase64Digest(final byte[] digest, final String expected) throws Exception {
        char[] base64 = new char[((digest.length + 2) / 3) * 6];

        int linerate = 0;
        int extracharcount = 0;

        for (int i = 0; i < digest.length; i += 3) {
            // get the next group of three bytes (24 bits)
            // since byte is a signed integer, we must and each byte to int with 0xff to convert properly

            boolean second = false;
            boolean third = false;
            int block = (0xff & digest[i]) << 8;

            if (i + 1 < digest.length) {
                block |= 0xff & digest[i + 1];
                second = true;
            }

            block <<= 8;

            if (i + 2 < digest.length) {
                block |= 0xff & digest[i + 2];
                third = true;
            }

            try {
                // use the block to find the base64 characters
                base64[extracharcount + 3] = BASE64_ALPHABET[third ? (block & 0x3F) : 64];
                block = block >> 6;
                base64[extracharcount + 2] = BASE64_ALPHABET[second ? (block & 0x3F) : 64];
            } catch (Exception e) {
                throw passThrough(e);
            }

            block = block >> 6;
            base64[extracharcount + 1] = BASE64_ALPHABET[block & 0x3F];
            base64[extracharcount] = BASE64_ALPHABET[(block >> 6) & 0x3F];

            linerate += 4;
            if (linerate == 72) {
                base64[extracharcount + 4] = '\r';
                extracharcount++;
                base64[extracharcount + 4] = '\n';
                extracharcount++;
                linerate = 0;
            }

            extracharcount += 4;
        }

        try {
            if (!expected.equals(new String(base64, 0, extracharcount))) {
                throw new Exception();
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private ResourceVerifier() {

    }

    private static Exception passThrough(Exception o) {
        return o;
    }
}
