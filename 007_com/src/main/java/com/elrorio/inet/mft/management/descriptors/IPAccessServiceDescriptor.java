package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.HexUtil;
import com.elrorio.util.Parameters;

import java.util.List;

public class IPAccessServiceDescriptor extends ServiceDescriptor {
    private IPAccessRule[] rules;
    private static final String TO_STRING_PREFIX;

    // Decodes the packed toString prefix.
    static {
        char[] chars = "".toCharArray();
        int[] mask = {103, 103, 99, 124, 83, 33, 109};
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (104 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public IPAccessServiceDescriptor(int version, IPAccessRule... rules) {
        Parameters.assertNotNull(rules);
        this.rules = rules;
        this.version = version;
    }

    public IPAccessServiceDescriptor(IPAccessServiceDescriptor source) {
        this(source.version, source.rules);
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

    public void add(IPAccessRule newRule) {
        List<IPAccessRule> listOfRules = CollectionUtil.listOf(rules);
        listOfRules.add(0, newRule);
        rules = listOfRules.toArray(new IPAccessRule[0]);
    }

    public void remove(IPAccessRule rule) {
        List<IPAccessRule> listOfRules = CollectionUtil.listOf(rules);
        listOfRules.remove(rule);
        rules = listOfRules.toArray(new IPAccessRule[0]);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX +
                HexUtil.format(rules) +
                '}';
    }
}
