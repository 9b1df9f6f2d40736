package com.elrorio.inet.gateway.operation;

import java.net.InetAddress;

public abstract class IpAccessRuleMatcher {

    public final IpAccessRule rule;

    protected IpAccessRuleMatcher(IpAccessRule rule) {
        this.rule = rule;
    }

    public abstract boolean matches(InetAddress address);

    public boolean isAllowed() {
        return rule.isAccessAllowed();
    }
}
