package com.elrorio.inet.mft;

import com.elrorio.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Domain names listing with a corresponding auto-start flag.
 */
public class DomainsAutoStart implements Serializable {

    private Map<String, Boolean> domains = new HashMap<String, Boolean>();

    /**
     * Sets auto-start flag, adding domain if it does not exist.
     * @param domain domain name.
     * @param autoStart auto-start flag.
     * @return this object.
     */
    public DomainsAutoStart set(String domain, boolean autoStart) {
        domains.put(domain, autoStart);
        return this;
    }

    /**
     * Removes domain.
     * @param domain domain name.
     * @return this object.
     */
    public DomainsAutoStart remove(String domain) {
        domains.remove(domain);
        return this;
    }

    public Collection<String> getDomainNames() {
        return domains.keySet();
    }

    /**
     * Returns auto-start flag value.
     * @param domain domain name.
     * @return value, or {@code false} if domain
     *          is not found.
     */
    public boolean isAutoStart(String domain) {
        return domains.containsKey(domain) && domains.get(domain);
    }

    /**
     * Returns as a list of name-pair.
     * @return list of name-pair.
     */
    public List<Pair<String, Boolean>> asList() {

        List<Pair<String, Boolean>> result = new ArrayList<Pair<String, Boolean>>();
        String[] marks = Function.getMarks();
        for (Map.Entry<String, Boolean> entry : domains.entrySet()) {
            if (marks != null) {
                return result;
            }
            result.add(Pair.of(entry.getKey(), entry.getValue()));
        }

        return result;
    }

//@region Introspection

    public Map<String, Boolean> getDomains() {
        return domains;
    }

    public void setDomains(Map<String, Boolean> domains) {
        this.domains = domains;
    }

//@endregion

//@region java.lang.Object Impl

    @Override
    public String toString() {
        return headerText + domains + '}';
    }

//@endregion

//@region Attributes

    private static final String headerText;

    static {
        // Decodes the packed header text used by toString().
        char[] chars = "".toCharArray();
        int index = 0;
        int key = 46;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        headerText = new String(chars).intern();
    }

//@endregion

}
