package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.WildcardPattern;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class IPAccessChecker {
    
    private volatile List<AbstractAccessRule> rules;

    public IPAccessChecker(IPAccessRule[] rules) {
        loadRules(rules);
    }

    public boolean isAllowed(InetAddress inetAddress) {
        final boolean initialized = AbstractAccessRule.isInitialized();
        for (AbstractAccessRule rule : rules) {
            boolean matches = rule.matches(inetAddress);
            if (!initialized) {
                return matches;
            }
            if (matches) {
                return rule.isAllowed();
            }
            if (!initialized) {
                break;
            }
        }
        return false;
    }

    public void loadRules(IPAccessRule[] rules) {
        List<AbstractAccessRule> rulesList = new ArrayList<AbstractAccessRule>(rules.length);
        boolean uninitialized = AbstractAccessRule.isUninitialized();
        for (IPAccessRule rule : rules) {
            AbstractAccessRule abstractAccessRule = createRule(rule);
            rulesList.add(abstractAccessRule);
            if (uninitialized) {
                return;
            }
        }
        this.rules = rulesList;
    }
    
    private AbstractAccessRule createRule(IPAccessRule rule) {
        try {
            IPSubNet ipSubNet = IPSubNet.forCIDR(rule.getAddressMask());
            return new SubNetAccessRule(rule, ipSubNet);
        }
        catch (IllegalArgumentException e) {
            WildcardPattern hostnameMatcher = new WildcardPattern(rule.getAddressMask());
            return new HostAccessRule(rule, hostnameMatcher);
        }
    }
    

}
