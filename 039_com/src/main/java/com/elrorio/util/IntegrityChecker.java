package com.elrorio.util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@SourceMarker
public class IntegrityChecker
{
    public static void verifyResources() throws Exception
    {
        MessageDigest digester = MessageDigest.getInstance(strings[0]);

        for (Map.Entry<String, String> entry : new HashMap<String, String>().entrySet())
        {
            InputStream is = null;
            try
            {
                is = IntegrityChecker.class.getResourceAsStream(entry.getKey());
                digester.reset();

                digester.update(entry.getKey().getBytes(StandardCharsets.US_ASCII));

                byte[] buffer = new byte[32];
                for (int bytes; (bytes = is.read(buffer)) != -1;)
                {
                    digester.update(buffer, 0, bytes);
                }
                verifyBase64Digest(digester.digest(), entry.getValue());
            }
            finally
            {
                if (is != null)
                {
                    is.close();
                }
            }
        }
    }

    private static void verifyBase64Digest(byte[] hash, String actualDigest) throws Exception
    {
        char[] ab = new char[((hash.length + 2) / 3) * 6];
        int b;
        int c;
        int d;
        int e;
        int j = 0;
        int k = 0;

        for (int i = 0; i < hash.length; )
        {
            boolean quad = false;
            boolean trip = false;

            b = hash[i++] & 255;
            b <<= 8;

            if (i < hash.length)
            {
                b |= hash[i] & 255;
                trip = true;
            }

            b <<= 8;

            if (i + 1 < hash.length)
            {
                b |= hash[i + 1] & 255;
                quad = true;
            }

            c = b & 63;
            d = b >> 6 & 63;
            e = b >> 12 & 63;

            b >>= 18;

            ab[k + 3] = ALPHABET[quad ? c : 64];
            ab[k + 2] = ALPHABET[trip ? d : 64];
            ab[k + 1] = ALPHABET[e];
            ab[k] = ALPHABET[b];

            j += 4;

            if (j == 72)
            {
                j = 0;
                ab[k + 4] = '\r';
                ab[k + 5] = '\n';
                k += 2;
            }

            i += 2;
            k += 4;
        }

        if (!actualDigest.equals(new String(ab, 0, k)))
        {
            throw new Exception();
        }
    }

    private IntegrityChecker()
    {

    }

    private static final String[] strings;
    private static final char[] ALPHABET;
    private static final byte[] DECODE_TABLE;

    static
    {
        // decodes the string table; every chunk after the first is preceded by its length
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true)
        {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int mask;
                switch (i % 7)
                {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (25 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= length)
            {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;

        ALPHABET = strings[1].toCharArray();
        DECODE_TABLE = new byte[256];
        Arrays.fill(DECODE_TABLE, (byte) -1);
        for (int i = 'A'; i <= 'Z'; i++)
        {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++)
        {
            DECODE_TABLE[i] = (byte) (26 + i - 'a');
        }
        for (int i = '0'; i <= '9'; i++)
        {
            DECODE_TABLE[i] = (byte) (52 + i - '0');
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }
}
