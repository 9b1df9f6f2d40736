package com.elrorio.inet.filetransfer;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DomainsAutoStart {
    //
    // Fields
    //
    private Map<String, Boolean> domains = CollectionTools.newMap();

    //
    // Methods
    //
    public DomainsAutoStart set(String domain, boolean autoStart) {
        domains.put(domain, autoStart);
        return this;
    }

    public DomainsAutoStart remove(String domain) {
        domains.remove(domain);
        return this;
    }

    public Collection<String> getDomainNames() {
        return domains.keySet();
    }

    public boolean isAutoStart(String domain) {
        return domains.containsKey(domain) && domains.get(domain);
    }

    public List<Pair<String, Boolean>> asList() {
        List<Pair<String, Boolean>> result = CollectionTools.newList();
        for (Map.Entry<String, Boolean> entry : domains.entrySet()) {
            result.add(Pair.pair(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    public Map<String, Boolean> getDomains() {
        return domains;
    }

    public void setDomains(Map<String, Boolean> domains) {
        this.domains = domains;
    }

    //
    // Base methods
    //
    @Override
    public String toString() {
        return TEXT + domains + '}';
    }

    private static final String TEXT = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 24);
        }
        return chars;
    }

    // Reverses the position-dependent XOR mask of the embedded strings.
    private static String decode(char[] chars) {
        int len = chars.length;
        char[] array = chars;
        for (int index = 0; index < (len = len); index++) {
            array[index] = ((char) ((int) (array)[index] ^ ((((index % 5) == 0)) ? 114 : (((((index % 5) == 1)) ? 104 : (((((index % 5) == 2)) ? 10 : (((((index % 5) == 3)) ? 119 : 24)))))))));
        }
        return (new String(array)).intern();
    }
}
