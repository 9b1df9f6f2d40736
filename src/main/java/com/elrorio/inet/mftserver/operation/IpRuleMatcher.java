package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Clock;

import java.net.InetAddress;

public abstract class IpRuleMatcher {
    public final IPAccessRule rule;

    protected IpRuleMatcher(IPAccessRule rule) {
        this.rule = rule;
    }

    public abstract boolean matches(InetAddress inetAddress);

    public boolean isAllowed() {
        return rule.isAllowed();
    }

    public boolean isExpired() {
        return rule.getExpirationDate() != null
                && Clock.isPast(rule.getExpirationDate());
    }

    public abstract boolean requiresLookup();
}
