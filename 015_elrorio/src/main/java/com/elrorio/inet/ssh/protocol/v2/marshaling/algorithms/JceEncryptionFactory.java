package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JceEncryptionFactory implements EncryptionFactory {

    private static final String[] STRINGS = {decode(""), decode("")};

    // Strings are stored masked with a repeating five-value XOR pattern.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 119;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private final Map<String, JceEncryptionFactory$Entry> entries;

    public JceEncryptionFactory(JceEncryptionFactory$Entry... entries) {
        this.entries = new LinkedHashMap<String, JceEncryptionFactory$Entry>();
        set(entries);
    }

    public JceEncryptionFactory set(JceEncryptionFactory$Entry... entries) {
        for (JceEncryptionFactory$Entry entry : entries) {
            if (JceMacFactory$Entry.skipChecks) {
                return this;
            }
            this.entries.put(entry.name, entry);
            if (JceMacFactory$Entry.skipChecks) {
                break;
            }
        }
        return this;
    }

    @Override
    public List<String> encryptions() {
        return new ArrayList<String>(entries.keySet());
    }

    @Override
    public Encryption clientToServerEncryptionFor(String name, KeyFactory keyFactory, EncryptionFactory$Mode mode) throws EncryptionFactory$OperationException {
        return findEntry(name).clientToServer(keyFactory, mode);
    }

    @Override
    public Encryption serverToClientEncryptionFor(String name, KeyFactory keyFactory, EncryptionFactory$Mode mode) throws EncryptionFactory$OperationException {
        return findEntry(name).serverToClient(keyFactory, mode);
    }

    @Override
    public String toString() {
        return STRINGS[0] + entries + '}';
    }

    private JceEncryptionFactory$Entry findEntry(String name) {
        JceEncryptionFactory$Entry entry = entries.get(name);
        if (!JceMacFactory$Entry.skipChecks && entry == null) {
            throw new IllegalArgumentException(STRINGS[1] + name);
        }
        return entry;
    }

}
