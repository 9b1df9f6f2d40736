package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;

import java.net.InetAddress;

public abstract class AbstractAccessRule {

    public final IPAccessRule rule;
    
    protected AbstractAccessRule(IPAccessRule rule) {
        this.rule = rule;
    }

    public abstract boolean matches(InetAddress inetAddress);
    
    public boolean isAllowed() {
        return rule.isAllowed();
    }
    
    public boolean isArtificial() {
        return rule.isArtificial();
    }

    private static boolean initialized;

    public static void setInitialized(boolean initialized) {
        AbstractAccessRule.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        return !isInitialized();
    }

    static {
        if (!isInitialized()) {
            setInitialized(true);
        }
    }

}
