package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayFormat;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;

import java.util.List;

public class IPAccessServiceDescriptor extends ServiceDescriptor {
    private IPAccessRule[] rules;
    private static final String TO_STRING_PREFIX;

    static {
        int[] keys = {120, 26, 5, 117, 51, 101, 67};
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (94 ^ keys[index % 7]));
        } while (++index < chars.length);
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public IPAccessServiceDescriptor(int version, IPAccessRule... rules) {
        Parameters.assertNotNull(rules);
        this.rules = rules;
        this.version = version;
    }

    public IPAccessServiceDescriptor(IPAccessServiceDescriptor other) {
        this(other.version, other.rules);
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
        IPAccessRule[] copiedRules = new IPAccessRule[rules.length];
        for (int i = 0; i < rules.length; i++) {
            copiedRules[i] = new IPAccessRule(rules[i]);
        }
        return new IPAccessServiceDescriptor(version, copiedRules);
    }

    public void add(IPAccessRule rule) {
        List<IPAccessRule> newRules = ArrayUtils.toList(rules);
        newRules.add(0, rule);
        rules = newRules.toArray(new IPAccessRule[0]);
    }

    public void remove(IPAccessRule rule) {
        List<IPAccessRule> newRules = ArrayUtils.toList(rules);
        newRules.remove(rule);
        rules = newRules.toArray(new IPAccessRule[0]);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX +
                ArrayFormat.format(rules) +
                '}';
    }
}
