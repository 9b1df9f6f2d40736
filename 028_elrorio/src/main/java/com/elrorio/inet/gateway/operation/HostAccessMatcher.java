package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Preconditions;
import com.elrorio.util.WildcardMatcher;

import java.net.InetAddress;

public class HostAccessMatcher extends IpAccessMatcher {
    private static final String label = "".intern();

    public final WildcardMatcher hostMatcher;

    public HostAccessMatcher(IpAccessRule rule, WildcardMatcher hostMatcher) {
        super(rule);
        Preconditions.checkNotNull(hostMatcher);
        this.hostMatcher = hostMatcher;
    }

    @Override
    public boolean matches(InetAddress inetAddress) {
        return hostMatcher.matches(inetAddress.getHostAddress());
    }

    @Override
    public String toString() {
        return new StringBuilder().append(label).append(hostMatcher).append('}').toString();
    }
}
