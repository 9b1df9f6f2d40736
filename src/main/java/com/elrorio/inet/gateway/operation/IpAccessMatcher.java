package com.elrorio.inet.gateway.operation;

import java.net.InetAddress;

public abstract class IpAccessMatcher {

    public final IpAccessRule rule;

    protected IpAccessMatcher(IpAccessRule rule) {
        this.rule = rule;
    }

    public abstract boolean matches(InetAddress inetAddress);

    public boolean isAccessAllowed() {
        return rule.isAccessAllowed();
    }
}
