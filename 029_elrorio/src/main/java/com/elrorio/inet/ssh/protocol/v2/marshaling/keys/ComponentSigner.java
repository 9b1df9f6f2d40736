package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ComponentSigner implements Signer {

    private final Map<String, ComponentSigner$Entry> entries = new HashMap<String, ComponentSigner$Entry>();
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0017';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 39;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 116;
                        break;
                    case 4:
                        key = 7;
                        break;
                    case 5:
                        key = 79;
                        break;
                    default:
                        key = 77;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (75 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            strings = decoded;
            break;
        }
    }

    public ComponentSigner(ComponentSigner$Entry... entries) {
        set(entries);
    }

    public ComponentSigner set(ComponentSigner$Entry... entries) {
        for (ComponentSigner$Entry entry : entries) {
            this.entries.put(entry.algorithm.toUpperCase(Locale.ENGLISH), entry);
        }
        return this;
    }

    @Override
    public Signature sign(byte[] data, PrivateKey key) throws Exception {
        ComponentSigner$Entry entry = findEntry(key.getAlgorithm().toUpperCase(Locale.ENGLISH));
        return entry.signer.sign(data, key);
    }

    @Override
    public void assertSignatureValid(byte[] data, PublicKey key, Signature signature) throws Exception {
        ComponentSigner$Entry entry = findEntry(key.getAlgorithm().toUpperCase(Locale.ENGLISH));
        entry.signer.assertSignatureValid(data, key, signature);
    }

    private ComponentSigner$Entry findEntry(String algorithm) {
        ComponentSigner$Entry entry = entries.get(algorithm.toUpperCase(Locale.ENGLISH));
        if (entry == null) {
            throw new IllegalArgumentException(strings[0] + algorithm);
        }
        return entry;
    }

    @Override
    public String toString() {
        return strings[1] + entries + '}';
    }

}
