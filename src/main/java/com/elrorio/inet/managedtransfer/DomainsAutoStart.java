package com.elrorio.inet.managedtransfer;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DomainsAutoStart {

    private Map<String,Boolean> domains;
    private static final String TEXT = decode(toChars(""));

    public DomainsAutoStart() {
        domains = CollectionTools.newMap();
    }

    public DomainsAutoStart set(String domainName, boolean autoStart) {
        domains.put(domainName, autoStart);
        return this;
    }

    public DomainsAutoStart remove(String domainName) {
        domains.remove(domainName);
        return this;
    }

    public Collection<String> getDomainNames() {
        return domains.keySet();
    }

    public boolean isAutoStart(String domainName) {
        return domains.containsKey(domainName) && domains.get(domainName);
    }

    public List<Pair<String,Boolean>> asList() {
        List<Pair<String,Boolean>> accountsAutoStart = CollectionTools.newList();
        for (Map.Entry<String,Boolean> entry: this.domains.entrySet())
            accountsAutoStart.add(Pair.pair(entry.getKey(), entry.getValue()));
        return accountsAutoStart;
    }

    public Map<String, Boolean> getDomains() {
        return domains;
    }

    public void setDomains(Map<String, Boolean> domains) {
        this.domains = domains;
    }

    @Override
    public String toString() {
        return TEXT + domains +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
