package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public class RsaPublicKeyCodec implements Codec<PublicKey> {

    private static final String[] strings;
    private static final String algorithm;

    static {
        String[] decoded = new String[2];
        unpack("", 3, 121, decoded, 0);
        strings = decoded;
        algorithm = strings[1];
    }

    private final Object keySource;
    
    public static RsaPublicKeyCodec codecFor(String providerName) {
        return new RsaPublicKeyCodec(providerName);
    }
    
    public static RsaPublicKeyCodec codecFor(Provider provider) {
        return new RsaPublicKeyCodec(provider);
    }

    private RsaPublicKeyCodec(Object keySource) {
        this.keySource = keySource;
    }


    public PublicKey read(InputStream in)
    throws IOException {
        BigInteger n = MpintCodec.readValue(in);
        Message messages[] = PublicKeyCodec.Entry.getMessages();
        BigInteger e = MpintCodec.readValue(in);
        try {
            return createKeyFactory(messages).generatePublic(new RSAPublicKeySpec(e, n));
        }
        catch (Exception ex) {
            throw new IOException(ex);
        }
    }


    public void write(PublicKey k, OutputStream out)
    throws IOException {
        RSAPublicKey key = (RSAPublicKey)k;
        MpintCodec.writeValue(key.getPublicExponent(), out);
        MpintCodec.writeValue(key.getModulus(), out);
    }


    private KeyFactory createKeyFactory(Message messages[]) throws Exception {
        boolean matched = keySource instanceof String;
        if (messages == null) {
            if (matched) return KeyFactory.getInstance(strings[0], (String)keySource);
            matched = keySource instanceof Provider;
        }
        if (matched) return KeyFactory.getInstance(strings[1], (Provider)keySource);
        return KeyFactory.getInstance(strings[1]);
    }

    // Decodes the length-prefixed chunks of a packed literal into out, starting at count; returns the new count.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int[] masks = {66, 100, 111, 42, 116, 31, 20};
        int chunkLength = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
            }
            out[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packed.length()) return count;
            chunkLength = packed.charAt(offset);
            offset++;
        }
    }
}
