/*
 * Turns IP access rules into matchers and decides whether an address is allowed. Each rule's
 * address mask becomes a SubNetMatcher if it parses as CIDR, and a HostMatcher otherwise, and rule
 * order is kept. With a nonzero shared state, isAllowed returns the allow flag of the first
 * matching rule, and false when none matches.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.HostPattern;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class IpAccessFilter {

    /**
     * volatile, so a list replaced by setRules is seen by threads calling isAllowed. The list is
     * fully built before it is assigned.
     */
    private volatile List<RuleMatcher> matchers;
    private static int state;

    static {
        if (nextState() != 0) {
            setState(20);
        }
    }

    public IpAccessFilter(IPAccessRule[] rules) {
        setRules(rules);
    }

    public boolean isAllowed(InetAddress address) {
        int current = getState();
        for (RuleMatcher matcher: matchers) {
            boolean matches = matcher.matches(address);
            if (current == 0)
                return matches;
            if (matches)
                return matcher.allows();
        }

        return false;
    }

    public void setRules(IPAccessRule[] rules) {
        List<RuleMatcher> accumulator = new ArrayList<>(rules.length);
        int current = getState();

        for (IPAccessRule rule : rules) {
            accumulator.add(createMatcher(rule));
            if (current == 0)
                return;
        }

        matchers = accumulator;
    }

    /**
     * A subnet mask is parsed twice, once in isSubNet and once here, and a mask that fails CIDR
     * parsing goes to HostPattern instead.
     */
    private RuleMatcher createMatcher(IPAccessRule rule) {
        if (isSubNet(rule))
            return new SubNetMatcher(rule, IPSubNet.forCIDR(rule.getAddressMask()));
        return new HostMatcher(rule, new HostPattern(rule.getAddressMask()));
    }

    /**
     * Only an IllegalArgumentException marks a mask as non-CIDR, and any other exception from
     * parsing propagates out of setRules.
     */
    private boolean isSubNet(IPAccessRule rule) {
        try {
            IPSubNet.forCIDR(rule.getAddressMask());
            return true;
        } catch (IllegalArgumentException ignored) {}
        return false;
    }

    public static void setState(int value) {
        state = value;
    }

    public static int getState() {
        return state;
    }

    public static int nextState() {
        if (getState() == 0)
            return 112;
        return 0;
    }

}
