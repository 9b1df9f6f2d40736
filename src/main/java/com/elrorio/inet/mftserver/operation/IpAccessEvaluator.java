package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Clock2;

import java.net.InetAddress;

/**
 * Base class used to evaluate {@link InetAddress InetAddresses} against a provided {@link IPAccessRule rule}.
 */
public abstract class IpAccessEvaluator {
    public final IPAccessRule rule;

    protected IpAccessEvaluator(IPAccessRule rule) {
        this.rule = rule;
    }

    /**
     * Checks if the provided address matches the {@link #rule}.
     * @param address Address to be matched against.
     * @return True if the address matches the rule, false otherwise.
     */
    public abstract boolean matchesAddress(InetAddress address);

    /**
     * Returns whether the {@link #rule} is an allowing rule.
     * @return The {@link IPAccessRule#isAllowed() allowed} flag of the rule.
     */
    public boolean isAllowed() {
        return this.rule.isAllowed();
    }

    /**
     * Returns whether the {@link #rule} has expired.
     * @return True if the {@link #rule} has an expiration date that has been reached, false otherwise.
     */
    public boolean isExpired() {
        return this.rule.getExpirationDate() != null && Clock2.isAtOrAfter(this.rule.getExpirationDate().longValue());
    }

    /**
     * Returns whether the {@link #rule} is effective.
     * @return True if the {@link #rule} is effective, false otherwise.
     */
    public abstract boolean isEffective();
}
