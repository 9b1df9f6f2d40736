package com.elrorio.inet.mft;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DomainsAutostart {

    private Map<String, Boolean> domains = CollectionTools.newMap();

    public DomainsAutostart set(String domainId, boolean autostart) {
        domains.put(domainId, autostart);
        return this;
    }

    public DomainsAutostart remove(String domainId) {
        domains.remove(domainId);
        return this;
    }

    public Collection<String> getDomainNames() {
        return domains.keySet();
    }

    public boolean isAutostart(String id) {
        return domains.containsKey(id) && domains.get(id);
    }

    public List<Pair<String, Boolean>> asList() {
        boolean stop = Registry.guard;
        List<Pair<String, Boolean>> result = CollectionTools.newList();
        for (Map.Entry<String, Boolean> e: domains.entrySet()) {
            result.add(Pair.pair(e.getKey(), e.getValue()));
            if (stop) {
                break;
            }
        }
        return result;
    }

    public Map<String, Boolean> getDomains() {
        return domains;
    }

    public void setDomains(Map<String, Boolean> domains) {
        this.domains = domains;
    }

    @Override
    public String toString() {
        return prefix + domains + '}' ;
    }

    private static final String prefix = fromXorChars(toXorChars(""));
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 69;
        }
        return chars;
    }
    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 52;
                    break;
                case 1:
                    chars[i] ^= 7;
                    break;
                case 2:
                    chars[i] ^= 127;
                    break;
                case 3:
                    chars[i] ^= 23;
                    break;
                default:
                    chars[i] ^= 69;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
