package com.elrorio.inet.filetransfer;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DomainsAutoStart {

    private Map<String, Boolean> domains = CollectionTools.newMap();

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

    public List<Pair<String, Boolean>> asList() {
        int loopBreakFlag = Registry.loopBreakFlag;
        List<Pair<String, Boolean>> list = CollectionTools.newList();
        for (Map.Entry<String, Boolean> e : domains.entrySet()) {
            list.add(Pair.pair(e.getKey(), e.getValue()));
            if (loopBreakFlag != 0) break;
        }
        return list;
    }

    public Map<String, Boolean> getDomains() {
        return domains;
    }

    public void setDomains(Map<String, Boolean> domains) {
        this.domains = domains;
    }

    @Override
    public String toString() {
        return encodedString + domains + '}';
    }

    private static final String encodedString = decodeString(xorChars(""));

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int c;
            switch (i % 5) {
                case 0: c = 0x26; break;
                case 1: c = 0x3; break;
                case 2: c = 0x4f; break;
                case 3: c = 0x3e; break;
                default: c = 0x56; break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
