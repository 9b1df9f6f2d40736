package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link MacFactory} implementation using {@link com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMac} implementation.
 */
public class JceMacFactory implements MacFactory {

    private final Map<String, JceMacFactory$Entry> entries;

    /**
     * Construct {@link JceMacFactory} that handles given {@link JceMacFactory$Entry entries} and will base its answers on them.
     * @param entries entries handled by this factory
     */
    public JceMacFactory(JceMacFactory$Entry... entries) {
        this.entries = new LinkedHashMap<String, JceMacFactory$Entry>();
        set(entries);
    }

    /**
     * Set or replace entries on this factory to the ones specified in {@code entries} array.
     *
     * @param entries entries to set on this factory
     * @return self
     */
    public JceMacFactory set(JceMacFactory$Entry... entries) {
        for (JceMacFactory$Entry entry : entries) {
            this.entries.put(entry.name, entry);
        }
        return this;
    }

    /**
     * @return {@inheritDoc}
     */
    @Override
    public List<String> macs() {
        return new ArrayList<String>(entries.keySet());
    }

    /**
     * Construct Client-To-Server MAC for given MAC algorithm name {@code macName}.
     * @param macName algorithm name for requested MAC
     * @param keyFactory keyFactory used to generate integrity key if needed for algorithm
     * @return constructed MAC
     * @throws MacFactory$OperationException if any exception is raised during MAC construction
     */
    @Override
    public Mac clientToServerMacFor(String macName, KeyFactory keyFactory) throws MacFactory$OperationException {
        return findEntry(macName).clientToServer(keyFactory);
    }

    /**
     * Construct Server-To-Client MAC for given MAC algorithm name {@code macName}.
     * @param macName algorithm name for requested MAC
     * @param keyFactory keyFactory used to generate integrity key if needed for algorithm
     * @return constructed MAC
     * @throws MacFactory$OperationException if any exception is raised during MAC construction
     */
    @Override
    public Mac serverToClientMacFor(String macName, KeyFactory keyFactory) throws MacFactory$OperationException {
        return findEntry(macName).serverToClient(keyFactory);
    }

    /**
     * @return {@inheritDoc}
     */
    @Override
    public String toString() {
        return messages[0] + entries + '}';
    }

    private JceMacFactory$Entry findEntry(String name) {
        JceMacFactory$Entry entry = entries.get(name);
        if (entry != null) {
            return entry;
        } else {
            throw new IllegalArgumentException(messages[1] + name);
        }
    }

    // Decodes the string table.
    static {
        String[] strings = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0017';
        int position = -1;

        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (124 ^ mask));
            }
            strings[index++] = new String(chars).intern();
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        messages = strings;
    }

    private static final String[] messages;
}
