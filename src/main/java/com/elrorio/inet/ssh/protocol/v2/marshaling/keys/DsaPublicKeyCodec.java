package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

public class DsaPublicKeyCodec implements ReadableCodec<PublicKey> {

    public static DsaPublicKeyCodec codecFor(String provider) {
        return new DsaPublicKeyCodec(provider);
    }

    public static DsaPublicKeyCodec codecFor(Provider provider) {
        return new DsaPublicKeyCodec(provider);
    }

    private final Object source;

    private DsaPublicKeyCodec(Object source) {
        this.source = source;
    }

    @Override
    public PublicKey read(InputStream in) throws IOException {
        BigInteger p = MpintCodec.readValue(in);
        BigInteger q = MpintCodec.readValue(in);
        BigInteger g = MpintCodec.readValue(in);
        BigInteger y = MpintCodec.readValue(in);

        try {
            DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory factory = null;
            try {
                if (source instanceof String) {
                    factory = KeyFactory.getInstance(messages[0], (String) source);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
            try {
                if (source instanceof Provider) {
                    factory = KeyFactory.getInstance(messages[1], (Provider) source);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
            if (factory == null) {
                factory = KeyFactory.getInstance(messages[1]);
            }
            return factory.generatePublic(spec);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public void write(PublicKey key, OutputStream out) throws IOException {
        DSAPublicKey dsaKey = (DSAPublicKey) key;
        DSAParams params = dsaKey.getParams();
        MpintCodec.writeValue(params.getP(), out);
        MpintCodec.writeValue(params.getQ(), out);
        MpintCodec.writeValue(params.getG(), out);
        MpintCodec.writeValue(dsaKey.getY(), out);
    }

	/****************** Private Methods *******************/
	private static Exception passThrough(Exception ex) { return ex; }
	
    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int decodedIndex = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0003';
        int index = -1;
        // packed holds length-prefixed parts
        while (true) {
            index++;
            decoded[decodedIndex++] = decode(77, toChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(index);
        }
        messages = decoded;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int shift;
            switch (index % 7) {
                case 0:
                    shift = 94;
                    break;
                case 1:
                    shift = 90;
                    break;
                case 2:
                    shift = 65;
                    break;
                case 3:
                    shift = 127;
                    break;
                case 4:
                    shift = 9;
                    break;
                case 5:
                    shift = 40;
                    break;
                default:
                    shift = 119;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ shift));
        }
        return new String(chars).intern();
    }
}
