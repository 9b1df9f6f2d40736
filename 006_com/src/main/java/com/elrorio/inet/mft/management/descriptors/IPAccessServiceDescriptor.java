package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;

import java.util.List;

public class IPAccessServiceDescriptor extends ServiceDescriptor {

    private IPAccessRule[] rules;

    private static final String labelPrefix;

    // Unmasks the packed label string.
    static {
        char[] chars = "".toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (95 ^ mask));
        }
        labelPrefix = new String(chars).intern();
    }

    public IPAccessServiceDescriptor(int version, IPAccessRule... rules) {
        Parameters.assertNotNull(rules);
        this.rules = rules;
        this.version = version;
    }

    public IPAccessServiceDescriptor(IPAccessServiceDescriptor descriptor) {
        this(descriptor.version, descriptor.rules);
    }

    public IPAccessServiceDescriptor() {
        this(0, new IPAccessRule[0]);
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IPAccessRule[] rules) {
        this.rules = rules != null ? rules : new IPAccessRule[0];
    }

    @Override
    public Configuration copy() {
        IPAccessRule[] copies = new IPAccessRule[rules.length];
        for (int i = 0; i < rules.length; i++) {
            copies[i] = new IPAccessRule(rules[i]);
        }
        return new IPAccessServiceDescriptor(version, copies);
    }

    public void add(IPAccessRule rule) {
        List<IPAccessRule> ruleList = CollectionUtil.linkedListOf(rules);
        ruleList.add(0, rule);
        this.rules = ruleList.toArray(new IPAccessRule[0]);
    }

    public void remove(IPAccessRule rule) {
        List<IPAccessRule> ruleList = CollectionUtil.linkedListOf(rules);
        ruleList.remove(rule);
        this.rules = ruleList.toArray(new IPAccessRule[0]);
    }

    @Override
    public String toString() {
        return labelPrefix +
                ArrayUtils.arrayToString(rules) +
                '}';
    }
}
