package com.elrorio.inet.mft;

import com.elrorio.util.ListUtils;
import com.elrorio.util.Maps;
import com.elrorio.util.Pair;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Stores options for domain autostart.
 */
public class DomainsAutoStart {

    private Map<String, Boolean> domains = Maps.newMap();
    private static final String prefix;

    static {
        prefix = decode("");
    }

    // Decodes obfuscated text with a repeating five-value XOR key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public DomainsAutoStart set(String domainName, boolean autoStart){
        domains.put(domainName, autoStart);
        return this;
    }

    public DomainsAutoStart remove(String domainName){
        domains.remove(domainName);
        return this;
    }

    public Collection<String> getDomainNames() {
        return domains.keySet();
    }

    public boolean isAutoStart(String domainName){
        return domains.containsKey(domainName) && domains.get(domainName);
    }

    public List<Pair<String, Boolean>> asList(){
        List<Pair<String, Boolean>> list = ListUtils.newList();

        for(Map.Entry<String, Boolean> domain : domains.entrySet()){
            list.add(Pair.of(domain.getKey(), domain.getValue()));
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
        return prefix + domains + '}';
    }
}
