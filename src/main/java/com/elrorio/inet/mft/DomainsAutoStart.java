package com.elrorio.inet.mft;

import com.elrorio.util.KeyValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainsAutoStart implements Serializable {

    private Map<String, Boolean> domains = new HashMap<String, Boolean>();
    private static final String PREFIX;

    // Decodes the packed prefix used by toString()
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int charIndex = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = 26;
        int checkDone;
        if (charCount <= 1) {
            checkDone = 0;
        } else {
            checkDone = 1;
        }
        while (true) {
            if (checkDone == 0) {
                int stepKey = key;
                char[] target = buffer;
                int targetIndex = charIndex;
                while (true) {
                    char[] out = target;
                    int outIndex = targetIndex;
                    int xorKey = stepKey;
                    char original = target[targetIndex];
                    int mask;
                    switch (charIndex % 7) {
                        case 0:
                            mask = 29;
                            break;
                        case 1:
                            mask = 25;
                            break;
                        case 2:
                            mask = 53;
                            break;
                        case 3:
                            mask = 55;
                            break;
                        case 4:
                            mask = 114;
                            break;
                        case 5:
                            mask = 61;
                            break;
                        default:
                            mask = 21;
                            break;
                    }
                    out[outIndex] = (char) (original ^ (xorKey ^ mask));
                    charIndex++;
                    if (key != 0) {
                        break;
                    }
                    stepKey = key;
                    target = buffer;
                    targetIndex = key;
                }
                checkDone = 1;
                continue;
            }
            int remaining = limit;
            char[] current = buffer;
            int currentKey = key;
            limit = remaining;
            if (remaining <= charIndex) {
                String value = new String(buffer).intern();
                int finalLimit = limit;
                PREFIX = value;
                break;
            }
            checkDone = 0;
        }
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

    public List<KeyValue<String, Boolean>> asList() {
        List<KeyValue<String, Boolean>> list = new ArrayList<KeyValue<String, Boolean>>();
        for (Map.Entry<String, Boolean> entry : domains.entrySet()) {
            list.add(KeyValue.of(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    public Map<String, Boolean> getDomains() {
        return domains;
    }

    public void setDomains(Map<String, Boolean> domains) {
        this.domains = domains;
    }

    public String toString() {
        return PREFIX + domains + '}';
    }
}
