package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ComponentSigner implements Signer {

    private final Map<String, ComponentSigner$Entry> entries;
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0019';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int seed = 111;
            int position = 0;
            while (true) {
                if (charCount <= position) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                int key;
                switch (position % 7) {
                    case 0:
                        key = 93;
                        break;
                    case 1:
                        key = 29;
                        break;
                    case 2:
                        key = 6;
                        break;
                    case 3:
                        key = 119;
                        break;
                    case 4:
                        key = 15;
                        break;
                    case 5:
                        key = 95;
                        break;
                    default:
                        key = 116;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ key));
                position++;
            }
        }
    }

    public ComponentSigner(ComponentSigner$Entry... entries) {
        this.entries = new HashMap<String, ComponentSigner$Entry>();
        set(entries);
    }

    public ComponentSigner set(ComponentSigner$Entry... entries) {
        for (ComponentSigner$Entry e : entries) {
            this.entries.put(e.algorithm.toUpperCase(Locale.ENGLISH), e);
        }
        return this;
    }

    @Override
    public Signature sign(byte[] data, String hashAlgorithm, PrivateKey key) throws Exception {
        ComponentSigner$Entry s = entryFor(key.getAlgorithm().toUpperCase(Locale.ENGLISH));
        return s.signer.sign(data, hashAlgorithm, key);
    }

    @Override
    public void assertSignatureValid(byte[] data, PublicKey key, Signature signature) throws Exception {
        ComponentSigner$Entry s = entryFor(key.getAlgorithm().toUpperCase(Locale.ENGLISH));
        s.signer.assertSignatureValid(data, key, signature);
    }

    @Override
    public String toString() {
        return strings[0] +
            entries +
            '}';
    }

    // private

    private ComponentSigner$Entry entryFor(String alg) {
        ComponentSigner$Entry e = entries.get(alg.toUpperCase(Locale.ENGLISH));
        if (e != null) return e;
        throw new IllegalArgumentException(strings[1] + alg);
    }

}
