package com.elrorio.util.keystore;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

@SourceMarker
public class SshRsaPublicKeyCodec implements DataCodec<PublicKey> {

    private final Provider provider;

    public static void writeValue(PublicKey sshKey, OutputStream os) throws IOException {
        try {
            RSAPublicKey key = (RSAPublicKey) sshKey;
            IntStringCodec.writeBigEndianValue(strings[4], StandardCharsets.US_ASCII, os);
            IntByteArrayCodec.writeBigEndianValue(key.getPublicExponent().toByteArray(), os);
            IntByteArrayCodec.writeBigEndianValue(key.getModulus().toByteArray(), os);
        } catch (Throwable e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static PublicKey readValue(InputStream is, Provider provider) throws IOException {
        try {
            String schema = IntStringCodec.readBigEndianValue(StandardCharsets.US_ASCII, is);
            assertSupported(schema);
            BigInteger exponent = new BigInteger(IntByteArrayCodec.readBigEndianValue(is));
            BigInteger modulus = new BigInteger(IntByteArrayCodec.readBigEndianValue(is));
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory keyFactory = provider == null ? KeyFactory.getInstance(strings[1]) : KeyFactory.getInstance(strings[0], provider);
            return keyFactory.generatePublic(keySpec);
        } catch (Throwable e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    private static void assertSupported(String schema) throws IOException {
        if (!schema.equals(strings[2]))  {
            throw new IOException(strings[3] + schema);
        }
    }

    public static SshRsaPublicKeyCodec defaultCodec() {
        return new SshRsaPublicKeyCodec(null);
    }

    public static SshRsaPublicKeyCodec bcCodec() {
        return new SshRsaPublicKeyCodec(SecurityProviders.current());
    }

    public SshRsaPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public void write(PublicKey object, OutputStream os) throws IOException {
        writeValue(object, os);
    }

    @Override
    public PublicKey read(InputStream is) throws IOException {
        return readValue(is, provider);
    }

    private static final String[] strings;

    // Decodes the obfuscated string table; the packed data holds two segments with different keys.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0003';
        int offset = -1;
        outer: while (true) {
            int key = 120;
            offset++;
            String part = packed.substring(offset, offset + partLength);
            int segment = -1;
            while (true) {
                int currentSegment = segment;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int currentKey = key;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= pos) {
                            String value = new String(chars).intern();
                            switch (currentSegment) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += partLength) < packedLength) {
                                        partLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += partLength) < packedLength) {
                                        partLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    partLength = '\u0017';
                                    offset = -1;
                                    break;
                            }
                            key = 58;
                            offset++;
                            part = packed.substring(offset, offset + partLength);
                            segment = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int index = pos;
                    while (true) {
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 88;
                                break;
                            case 1:
                                mask = 93;
                                break;
                            case 2:
                                mask = 1;
                                break;
                            case 3:
                                mask = 84;
                                break;
                            case 4:
                                mask = 17;
                                break;
                            case 5:
                                mask = 45;
                                break;
                            default:
                                mask = 96;
                                break;
                        }
                        chars[index] = (char) (chars[index] ^ (currentKey ^ mask));
                        pos++;
                        if (currentKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        index = currentKey;
                    }
                }
            }
        }
    }
}
