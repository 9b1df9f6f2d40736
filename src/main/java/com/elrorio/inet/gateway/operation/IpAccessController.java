package com.elrorio.inet.gateway.operation;

import com.elrorio.util.WildcardPattern;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class IpAccessController {

    private final AtomicReference<IpAccessConfiguration> configuration;
    private final AtomicReference<List<IpAccessMatcher>> matchers;

    public IpAccessController(IpAccessConfiguration configuration) {
        Preconditions.checkNotNull(configuration);
        this.configuration = new AtomicReference<>(configuration);
        this.matchers = new AtomicReference<>();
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
        for (IpAccessMatcher matcher : matchers.get()) {
            if (matcher.matches(address)) {
                return matcher.isAccessAllowed();
            }
        }

        return false;
    }

    private void buildMatchers(IpAccessRule[] rules) {
        List<IpAccessMatcher> ipAccessMatchers = new ArrayList<>(rules.length);
        for (IpAccessRule rule : rules) {
            ipAccessMatchers.add(createMatcher(rule));
        }

        matchers.set(ipAccessMatchers);
    }

    private IpAccessMatcher createMatcher(IpAccessRule rule) {
        try {
            IPSubNet subNet = IPSubNet.forCIDR(rule.getMask());
            return new SubNetMatcher(rule, subNet);
        } catch (IllegalArgumentException e) {
            WildcardPattern pattern = new WildcardPattern(rule.getMask());
            return new HostAccessMatcher(rule, pattern);
        }
    }

}
