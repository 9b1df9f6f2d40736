package com.elrorio.inet.gateway.operation;

import com.elrorio.util.AddressPattern;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class IpAccessMatcher {

    private final AtomicReference<IpAccessConfiguration> configuration;
    private final AtomicReference<List<IpAccessRuleMatcher>> matchers;

    public IpAccessMatcher(IpAccessConfiguration configuration) {
        Preconditions.checkNotNull(configuration);
        this.configuration = new AtomicReference<IpAccessConfiguration>(configuration);
        matchers = new AtomicReference<List<IpAccessRuleMatcher>>();
        buildMatchers(configuration.getRules());
    }

    public IpAccessConfiguration getConfiguration() {
        return configuration.get();
    }

    public void setConfiguration(IpAccessConfiguration configuration) {
        Preconditions.checkNotNull(configuration);
        this.configuration.set(configuration);
        buildMatchers(configuration.getRules());
    }

    public boolean isAllowed(InetAddress address) {
        boolean flag = IpAccessRule.isFlagged();
        for (IpAccessRuleMatcher matcher : matchers.get()) {
            boolean matches = matcher.matches(address);
            if (!flag)
                return matches;

            if (matches)
                return matcher.isAllowed();
        }

        return false;
    }

    private void buildMatchers(IpAccessRule[] rules) {
        List<IpAccessRuleMatcher> matches = new ArrayList<IpAccessRuleMatcher>(rules.length);
        boolean flag = IpAccessRule.isFlagged();
        for (IpAccessRule rule : rules) {
            IpAccessRuleMatcher matcher = createMatcher(rule);
            matches.add(matcher);
            // without the flag the list is never published
            if (!flag)
                return;
        }
        matchers.set(matches);
    }

    private IpAccessRuleMatcher createMatcher(IpAccessRule rule) {
        try {
            IPSubNet subNet = IPSubNet.forCIDR(rule.getMask());
            return new SubNetRuleMatcher(rule, subNet);
        } catch (IllegalArgumentException e) {
            AddressPattern expression = new AddressPattern(rule.getMask());
            return new PatternRuleMatcher(rule, expression);
        }
    }
}
