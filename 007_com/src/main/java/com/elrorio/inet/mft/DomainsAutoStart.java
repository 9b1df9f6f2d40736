package com.elrorio.inet.mft;

import com.elrorio.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainsAutoStart implements Serializable {
    private Map<String, Boolean> domains;

    private static final String mapPrefix;

    static {
        mapPrefix = decode("", 85);
    }

    public DomainsAutoStart() {
        domains = new HashMap<String, Boolean>();
    }

    public DomainsAutoStart set(String domainName, boolean enabled) {
        domains.put(domainName, enabled);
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
        List<Pair<String, Boolean>> list = new ArrayList<Pair<String, Boolean>>();
        int[] flags = TradingPartner.getControlFlags();
        for (Map.Entry<String, Boolean> entry : domains.entrySet()) {
            if (flags == null) {
                return list;
            }
            list.add(Pair.of(entry.getKey(), entry.getValue()));
            if (flags == null) {
                break;
            }
        }
        return list;
    }

    public Map<String, Boolean> getDomains() {
        return domains;
    }

    public void setDomains(Map<String, Boolean> domains) {
        this.domains = domains;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        return mapPrefix + domains + '}';
    }

}
