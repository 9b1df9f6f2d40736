package com.elrorio.inet.mft;

import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainsAutoStart implements Serializable {
    private Map<String, Boolean> domains = new HashMap<String, Boolean>();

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
        List<Pair<String, Boolean>> entryList = new ArrayList<Pair<String, Boolean>>();
        Parameters[] flags = TradingPartner.getFlags();
        for (Map.Entry<String, Boolean> entry : domains.entrySet()) {
            if (flags == null) {
                return entryList;
            }
            entryList.add(Pair.of(entry.getKey(), entry.getValue()));
        }
        return entryList;
    }

    public Map<String, Boolean> getDomains() {
        return domains;
    }

    public void setDomains(Map<String, Boolean> domains) {
        this.domains = domains;
    }

    private static final String toStringPrefix;

    static {
        // Decodes the XOR-encoded prefix used by toString
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (108 ^ mask));
            index++;
        } while (index < chars.length);
        toStringPrefix = new String(chars).intern();
    }

    @Override
    public String toString() {
        return toStringPrefix + domains + '}';
    }
}
