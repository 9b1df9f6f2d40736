/*
 * Holds the list of IP access rules, with a built-in fallback used when none were set.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;

public class IPAccessServiceDescriptor implements ServiceDescriptor {

    private IPAccessRule[] rules;

    public IPAccessServiceDescriptor(IPAccessRule[] rules) {
        setRules(rules);
    }

    public IPAccessServiceDescriptor() {}

    public IPAccessRule[] getRules() {
        // With no rules stored, builds a new two-entry array on each call: a wildcard for dotted
        // four-part addresses and one for eight-group colon addresses, both passed true.
        return rules != null ? rules :
                new IPAccessRule[] { new IPAccessRule("*.*.*.*", "default access", true),
                                     new IPAccessRule("*:*:*:*:*:*:*:*", "default access", true)};
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);

        this.rules = rules;
    }

    public String toString() {
        return "IP Access";
    }

}
