package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JceEncryptionFactory implements EncryptionFactory {
    private final Map<String, JceEncryptionFactory$Entry> entries;

    public JceEncryptionFactory(JceEncryptionFactory$Entry... entries) {
        this.entries = new LinkedHashMap<String, JceEncryptionFactory$Entry>();

        set(entries);
    }

    public JceEncryptionFactory set(JceEncryptionFactory$Entry... entries) {
        for (JceEncryptionFactory$Entry entry : entries) {
            this.entries.put(entry.name, entry);
        }
        return this;
    }

    @Override
    public List<String> encryptions() {
        return new ArrayList<String>(entries.keySet());
    }

    @Override
    public Encryption clientToServerEncryptionFor(String name, KeyFactory factory, Mode mode) throws OperationException {
        return findEntry(name).clientToServer(factory, mode);
    }

    @Override
    public Encryption serverToClientEncryptionFor(String name, KeyFactory factory, Mode mode) throws OperationException {
        return findEntry(name).serverToClient(factory, mode);
    }

    @Override
    public String toString() {
        return messages[1] + entries + '}';
    }

    private JceEncryptionFactory$Entry findEntry(String name) {
        JceEncryptionFactory$Entry entry = entries.get(name);
        if (entry != null) {
            return entry;
        }

        throw new IllegalArgumentException(messages[0] + name);
    }

    private static final String[] messages;
    static {
        // decodes the length-prefixed, encoded message texts
        int[] mask = {21, 48, 87, 65, 68, 88, 101};
        String packed = "";
        int length = packed.length();
        int chunk = 23;
        int pos = -1;
        int idx = 0;
        String[] decoded = new String[2];
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunk).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = ((char) (chars[i] ^ (78 ^ mask[i % 7])));
            }
            decoded[idx++] = new String(chars).intern();
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        messages = decoded;
    }
}
