package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Parameters;
import com.elrorio.util.WildcardPattern;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class IPAccessList {

    private volatile List<IPAccessMatcher> matchers;

    public IPAccessList(IPAccessRule[] ipAccessRules) {
        loadRules(ipAccessRules);
    }

    public boolean isAllowed(InetAddress address) {
        String state = IPAccessMatcher.getState();
        for (IPAccessMatcher ipAccessMatcher : matchers) {
            try {
                boolean matches = ipAccessMatcher.matches(address);
                if (state != null) {
                    return matches;
                }
                if (matches) {
                    return ipAccessMatcher.isAllowed();
                }
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
            if (state != null) {
                break;
            }
        }
        return false;
    }

    public void loadRules(IPAccessRule[] rules) {
        List<IPAccessMatcher> newMatchers = new ArrayList<>(rules.length);
        String state = IPAccessMatcher.getState();
        for (IPAccessRule rule : rules) {
            IPAccessMatcher matcher = createMatcher(rule);
            try {
                newMatchers.add(matcher);
                if (state != null) {
                    return;
                }
                if (state == null) {
                    continue;
                }
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
            Parameters.setState(new int[2]);
            break;
        }
        this.matchers = newMatchers;
    }

    private IPAccessMatcher createMatcher(IPAccessRule rule) {
        try {
            IPSubNet subNet = IPSubNet.forCIDR(rule.getAddressMask());
            return new IPSubNetMatcher(rule, subNet);
        } catch (IllegalArgumentException e) {
            WildcardPattern pattern = new WildcardPattern(rule.getAddressMask());
            return new HostAddressRule(rule, pattern);
        }
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }
}
