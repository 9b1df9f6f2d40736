package com.elrorio.inet.filetransfer;

import com.elrorio.util.Pair;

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
        List<Pair<String, Boolean>> toStartList = new ArrayList<Pair<String, Boolean>>();
        String[] flags = Function.getFlags();
        for (Map.Entry<String, Boolean> entry : domains.entrySet()) {
            if (flags == null) {
                return toStartList;
            }
            toStartList.add(Pair.of(entry.getKey(), entry.getValue()));
        }
        return toStartList;
    }

    public Map<String, Boolean> getDomains() {
        return domains;
    }

    public void setDomains(Map<String, Boolean> domains) {
        this.domains = domains;
    }

    private static final String header;

    static {
        header = decode("", 126);
    }

    // XORs every char with the seed and a key chosen by the char's position
    private static String decode(String value, int seed) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 51;
                    break;
                case 4:
                    key = 41;
                    break;
                case 5:
                    key = 70;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        return header + domains + '}';
    }
}
