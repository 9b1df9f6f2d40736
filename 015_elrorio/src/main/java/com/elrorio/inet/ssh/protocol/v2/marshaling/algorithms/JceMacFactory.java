package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JceMacFactory
implements MacFactory {
    private final Map<String, JceMacFactory$Entry> entries = new LinkedHashMap<String, JceMacFactory$Entry>();
    private static final String[] STRINGS = new String[]{decode(""), decode("")};

    public JceMacFactory(JceMacFactory$Entry ... entries) {
        this.set(entries);
    }

    public JceMacFactory set(JceMacFactory$Entry ... entries) {
        for (JceMacFactory$Entry entry : entries) {
            this.entries.put(entry.name, entry);
        }
        return this;
    }

    @Override
    public List<String> macs() {
        return new ArrayList<String>(this.entries.keySet());
    }

    @Override
    public Mac clientToServerMacFor(String mac, KeyFactory keyFactory) throws MacFactory$OperationException {
        return this.getEntry(mac).clientToServer(keyFactory);
    }

    @Override
    public Mac serverToClientMacFor(String mac, KeyFactory keyFactory) throws MacFactory$OperationException {
        return this.getEntry(mac).serverToClient(keyFactory);
    }

    @Override
    public String toString() {
        return STRINGS[1] + this.entries + '}';
    }

    private JceMacFactory$Entry getEntry(String mac) {
        JceMacFactory$Entry entry = this.entries.get(mac);
        if (entry == null) {
            throw new IllegalArgumentException(STRINGS[0] + mac);
        }
        return entry;
    }

    // Strings are stored XOR-masked with a five-value key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
