package com.elrorio.util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@ClassMarker
public class ResourceIntegrityChecker {
    
    // hide constructor
    private ResourceIntegrityChecker() {
    
    }

    public static void verifyResources() throws Exception {
        MessageDigest md = MessageDigest.getInstance(lookupStrings[1]);
        Map<String, String> hashMap = new HashMap<String, String>();

        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            InputStream is = null;
            try {
                is = ResourceIntegrityChecker.class.getResourceAsStream(entry.getKey());

                md.reset();
                md.update(entry.getKey().getBytes(StandardCharsets.US_ASCII));
                byte[] bytes = new byte[32];
                int i;
                while ((i = is.read(bytes)) != -1) {
                    md.update(bytes, 0, i);
                }

                verifyDigest(md.digest(), entry.getValue());
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
    }

    private static void verifyDigest(byte[] digest, String digestString)
            throws Exception {
        char[] myArray = new char[((digest.length + 2) / 3) * 6];
        int i = 0;
        int j = 0;
        int length = 0;
        while (i < digest.length) {
            int o = 0;
            boolean twoBytes = false;
            boolean threeBytes = false;

            o = (0xFF & (int) digest[i]) << 8;
            if (i + 1 < digest.length) {
                o |= (0xFF & (int) digest[i + 1]);
                twoBytes = true;
            }
            o <<= 8;
            if (i + 2 < digest.length) {
                o |= (0xFF & (int) digest[i + 2]);
                threeBytes = true;
            }

            // characters are filled from the last one of the group backwards
            myArray[j + 3] = base64Alphabet[(threeBytes ? (o & 0x3f) : PAD)];
            o >>= 6;
            myArray[j + 2] = base64Alphabet[(twoBytes ? (o & 0x3f) : PAD)];
            o >>= 6;
            myArray[j + 1] = base64Alphabet[o & 0x3f];
            o >>= 6;
            myArray[j] = base64Alphabet[o & 0x3f];
            j += 4;

            length += 4;
            if (length == 72) {
                myArray[j++] = CR;
                myArray[j++] = LF;
                length = 0;
            }
            i += 3;
        }

        String newDigest = new String(myArray, 0, j);

        if (!digestString.equals(newDigest))
            throw new Exception();
    }

    // Splits the scrambled data into length-prefixed chunks and XORs each with a rotating key.
    private static String[] decodeStrings(String data, int firstLength, int count, int seed, int[] keys) {
        String[] result = new String[count];
        int index = 0;
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (seed ^ keys[k % 7]));
            } while (++k < chars.length);
            result[index++] = new String(chars).intern();
            if ((offset += chunkLength) >= data.length()) {
                return result;
            }
            chunkLength = data.charAt(offset);
        }
    }

    private static final char[] base64Alphabet;
    private static final char PAD = 64;
    private static final char CR = '\r';
    private static final char LF = '\n';
    // CHECKSTYLE:OFF
    private static final byte[] base64ReverseTable;
    private static final String[] lookupStrings;
    // CHECKSTYLE:ON

    static {
        lookupStrings = decodeStrings("", 65, 2, 28, new int[] {85, 36, 100, 21, 47, 120, 114});

        base64Alphabet = lookupStrings[0].toCharArray();

        base64ReverseTable = new byte[256];
        Arrays.fill(base64ReverseTable, (byte) -1);
        for (int i = 'A'; i <= 'Z'; i++)
            base64ReverseTable[i] = (byte) (i - 'A');
        for (int i = 'a'; i <= 'z'; i++)
            base64ReverseTable[i] = (byte) (26 + i - 'a');
        for (int i = '0'; i <= '9'; i++)
            base64ReverseTable[i] = (byte) (52 + i - '0');
        base64ReverseTable['+'] = 62;
        base64ReverseTable['/'] = 63;
    }
}
