package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionFactory;
import com.elrorio.util.Parameters;

import java.util.List;

public class IPAccessServiceDescriptor extends ServiceDescriptor {

    private IPAccessRule[] rules;

    public IPAccessServiceDescriptor(int version, IPAccessRule... rules) {
        Parameters.assertNotNull(rules);
        this.rules = rules;
        this.version = version;
    }

    public IPAccessServiceDescriptor(IPAccessServiceDescriptor other) {
        this(other.version, other.rules);
    }

    public IPAccessServiceDescriptor() {
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IPAccessRule[] rules) {
        this.rules = rules != null ? rules : new IPAccessRule[0];
    }

    @Override
    public Configuration copy() {
        IPAccessRule[] rules = new IPAccessRule[this.rules.length];
        String[] flags = Configuration.getFlags();

        for (int i = 0; i < this.rules.length; i++) {
            rules[i] = new IPAccessRule(this.rules[i]);

            if (flags != null) {
                break;
            }
        }
        return new IPAccessServiceDescriptor(version, rules);
    }

    public void add(IPAccessRule rule) {
        List<IPAccessRule> list = CollectionFactory.linkedListOf(rules);
        list.add(0, rule);
        rules = list.toArray(new IPAccessRule[list.size()]);
    }

    public void remove(IPAccessRule rule) {
        List<IPAccessRule> list = CollectionFactory.linkedListOf(rules);
        list.remove(rule);
        rules = list.toArray(new IPAccessRule[list.size()]);
    }

    @Override
    public String toString() {
        return rulesHeader + ArrayUtils.arrayToString(rules) + '}';
    }

    private static final String rulesHeader;

    // Decodes the prefix used by toString().
    static {
        char[] chars = "".toCharArray();
        int position = 0;

        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 116;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (90 ^ mask));
            position++;
        } while (position < chars.length);

        rulesHeader = new String(chars).intern();
    }

}
