package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;

import java.net.InetAddress;

public abstract class IPAccessMatcher {

    public final IPAccessRule rule;

    protected IPAccessMatcher(IPAccessRule rule) {
        this.rule = rule;
    }

    public abstract boolean matches(InetAddress address);

    public boolean isAllowed() {
        return rule.isAllowed();
    }

    public boolean isArtificial() {
        return rule.isArtificial();
    }

    private static String state;

    static {
        if (getState() != null) {
            setState("");
        }
    }

    public static void setState(String value) {
        state = value;
    }

    public static String getState() {
        return state;
    }
}
