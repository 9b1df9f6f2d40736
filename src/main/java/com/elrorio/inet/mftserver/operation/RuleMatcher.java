/*
 * Base for address matchers: each subclass decides whether an address matches, while the allow
 * decision and the artificial flag come from the wrapped rule.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;

import java.net.InetAddress;

public abstract class RuleMatcher {

    public final IPAccessRule rule;

    /**
     * The rule is not null-checked here, so allows and isArtificial throw if it is null.
     */
    protected RuleMatcher(IPAccessRule rule) {
        this.rule = rule;
    }

    public abstract boolean matches(InetAddress address);

    public boolean allows() {
        return rule.isAllowed();
    }

    public boolean isArtificial() {
        return rule.isArtificial();
    }

}
