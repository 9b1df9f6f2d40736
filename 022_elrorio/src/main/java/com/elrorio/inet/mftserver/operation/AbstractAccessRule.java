package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Parameters;

import java.net.InetAddress;

public abstract class AbstractAccessRule {

    public final IPAccessRule rule;

    private static Parameters[] cache;

    static {
        if (getCache() != null) {
            setCache(new Parameters[1]);
        }
    }


    protected AbstractAccessRule(IPAccessRule rule) {
        this.rule = rule;
    }

    public abstract boolean matches(InetAddress peerAddress);

    public boolean isAllowed() {
        return rule.isAllowed();
    }

    public boolean isArtificial() {
        return rule.isArtificial();
    }

    public static void setCache(Parameters[] cache) {
        AbstractAccessRule.cache = cache;
    }

    public static Parameters[] getCache() {
        return cache;
    }
}
