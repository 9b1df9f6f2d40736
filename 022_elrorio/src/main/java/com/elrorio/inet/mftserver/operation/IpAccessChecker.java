package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.AddressMask;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class IpAccessChecker {

    private volatile List<AbstractAccessRule> rules;

    public IpAccessChecker(IPAccessRule[] rules) {
        loadRules(rules);
    }

    public boolean isAllowed(InetAddress peerAddress) {
        Parameters[] cache = AbstractAccessRule.getCache();

        for (AbstractAccessRule accessRule : rules) {
            boolean allowed;
            try {
                allowed = accessRule.matches(peerAddress);
                if (cache != null) {
                    return allowed;
                }
            } catch (IllegalArgumentException e) {
                throw rethrow(e);
            }
            if (allowed) {
                try {
                    return accessRule.isAllowed();
                } catch (IllegalArgumentException e) {
                    throw rethrow(e);
                }
            }

            if (cache != null) {
                break;
            }
        }

        return false;
    }


    public void loadRules(IPAccessRule[] rules) {
        List<AbstractAccessRule> newRules = new ArrayList<>(rules.length);
        Parameters[] cache = AbstractAccessRule.getCache();
        int count = rules.length;
        int index = 0;
        while (index < count) {
            AbstractAccessRule accessRule = this.createRule(rules[index]);
            try {
                newRules.add(accessRule);
                ++index;
                if (cache != null) {
                    return;
                }
                if (cache == null) {
                    continue;
                }
            } catch (IllegalArgumentException e) {
                throw rethrow(e);
            }
            Parameters.setFlags(new int[2]);
            break;
        }
        this.rules = newRules;
    }

    // Masks that are not valid CIDR notation fall back to pattern matching on the host address.
    private AbstractAccessRule createRule(IPAccessRule rule) {
        try {
            IPSubNet subNet = IPSubNet.forCIDR(rule.getAddressMask());
            return new SubnetAccessRule(rule, subNet);
        } catch (IllegalArgumentException e) {
            AddressMask hostMatcher = new AddressMask(rule.getAddressMask());
            return new HostAccessRule(rule, hostMatcher);
        }
    }


    private static IllegalArgumentException rethrow(IllegalArgumentException variable) {
        return variable;
    }


}
