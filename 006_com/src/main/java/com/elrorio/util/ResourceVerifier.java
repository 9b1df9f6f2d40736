package com.elrorio.util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@ClassMarker
public class ResourceVerifier {
    private ResourceVerifier() {}

    private static final char[] alphabet;
    private static final byte[] DECODE_TABLE;
    private static final String[] strings;

    static {
        // decodes the packed string table: each chunk is prefixed by its length
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 3;
        int offset = -1;

        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int p = 0;

            do {
                switch(p % 7) {
                    case 0:
                        chars[p] = (char)(chars[p] ^ (35 ^ 50));
                        break;
                    case 1:
                        chars[p] = (char)(chars[p] ^ (35 ^ 84));
                        break;
                    case 2:
                        chars[p] = (char)(chars[p] ^ (35 ^ 50));
                        break;
                    case 3:
                        chars[p] = (char)(chars[p] ^ (35 ^ 29));
                        break;
                    case 4:
                        chars[p] = (char)(chars[p] ^ (35 ^ 99));
                        break;
                    case 5:
                        chars[p] = (char)(chars[p] ^ (35 ^ 48));
                        break;
                    default:
                        chars[p] = (char)(chars[p] ^ (35 ^ 43));
                }

                ++p;
            } while (p < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }

            break;
        }

        strings = decoded;
        alphabet = strings[1].toCharArray();
        DECODE_TABLE = new byte[256];

        Arrays.fill(DECODE_TABLE, (byte)-1);

        int i;
        for(i = 65; i <= 90; ++i) {
            DECODE_TABLE[i] = (byte)(i - 65);
        }

        for(i = 97; i <= 122; ++i) {
            DECODE_TABLE[i] = (byte)(26 + i - 97);
        }

        for(i = 48; i <= 57; ++i) {
            DECODE_TABLE[i] = (byte)(52 + i - 48);
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;
    }

    public static void verifyResources() throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance(strings[0]);

        int state = StreamUtils.getState();
        Map<String, String> signatureMap = new HashMap<>();
        Iterator<Map.Entry<String, String>> iterator = signatureMap.entrySet().iterator();

        entries:
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            InputStream rpcStream = null;

            try {
                rpcStream = ResourceVerifier.class.getResourceAsStream(entry.getKey());
                messageDigest.reset();
                messageDigest.update(entry.getKey().getBytes(StandardCharsets.US_ASCII));

                byte[] buffer = new byte[32];

                int dataRead;
                while ((dataRead = rpcStream.read(buffer)) != -1) {
                    messageDigest.update(buffer, 0, dataRead);

                    if (state == 0) {
                        continue entries;
                    }
                }

                byte[] digest = messageDigest.digest();
                compareEncodedDigest(digest, entry.getValue());
            } catch (Throwable e) {
                if (rpcStream != null) {
                    rpcStream.close();
                }

                throw e;
            }

            if (rpcStream != null) {
                rpcStream.close();
            }

            if (state == 0) {
                break;
            }
        }

    }

    private static void compareEncodedDigest(byte[] digest, String armored) throws Exception {
        char[] out = new char[(digest.length + 2) / 3 * 6];
        int lineCount = 0;
        int state = StreamUtils.getState();
        int oPos = 0;
        int p = 0;

        boolean matches;
        while (true) {
            if (p < digest.length) {
                boolean quad = false;
                boolean trip = false;
                int batch = (digest[p] & 255) << 8;

                // with a zero state the digest is accepted without comparing
                if (state == 0) {
                    matches = true;
                    break;
                }

                if (p + 1 < digest.length) {
                    batch |= digest[p + 1] & 255;
                    trip = true;
                }

                batch <<= 8;
                if (p + 2 < digest.length) {
                    batch |= digest[p + 2] & 255;
                    quad = true;
                }

                out[oPos + 3] = alphabet[quad ? batch & 63 : 64];
                batch >>= 6;
                out[oPos + 2] = alphabet[trip ? batch & 63 : 64];
                batch >>= 6;
                out[oPos + 1] = alphabet[batch & 63];
                out[oPos] = alphabet[batch >> 6 & 63];

                lineCount += 4;
                if (lineCount == 72) {
                    out[oPos + 4] = 13;
                    out[oPos + 5] = 10;
                    oPos += 2;
                    lineCount = 0;
                }

                p += 3;
                oPos += 4;

                if (state != 0) {
                    continue;
                }
            }

            matches = armored.equals(new String(out, 0, oPos));
            break;
        }

        if (!matches) {
            throw new Exception();
        }
    }

}
