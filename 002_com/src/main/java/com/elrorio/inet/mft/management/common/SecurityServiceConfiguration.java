/*
 * Holds IP access rules and the authentication limits of the security service. Every limit is a
 * nullable wrapper: null passes each setter check, while a non-null value must be positive, except
 * the restoring timeout, which may be zero. The full constructor routes every value through its
 * setter, so the same checks apply. The empty constructor leaves all fields null, including the
 * rules array.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;

/**
 * Security service configuration.
 */
public class SecurityServiceConfiguration {

    //------------------------------------------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------------------------------------------

    private IPAccessRule[] rules;
    /**
     * Null stands for an unset value; the setter rejects zero and negatives.
     */
    private Long authenticationTimeout;
    private Integer maxAuthenticationAttempts;
    private Long maxAuthenticationTimeout;
    private Long restoringTimeout;

    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------

    public SecurityServiceConfiguration(IPAccessRule[] rules, Long authenticationTimeout, Integer maxAuthenticationAttempts, Long maxAuthenticationTimeout, Long restoringTimeout) {
        // Rules are set first, so a null array fails before any other field is set.
        setRules(rules);
        setAuthenticationTimeout(authenticationTimeout);
        setMaxAuthenticationAttempts(maxAuthenticationAttempts);
        setMaxAuthenticationTimeout(maxAuthenticationTimeout);
        setRestoringTimeout(restoringTimeout);
    }

    public SecurityServiceConfiguration() {
    	
    }

    //------------------------------------------
    // Accessors
    //------------------------------------------

    public IPAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IPAccessRule[] rules) {
        // The array is stored as given, not copied, so later changes by the caller show through
        // getRules.
        Assert.notNull(rules);
        this.rules = rules;
    }

    public Long getAuthenticationTimeout() {
        return authenticationTimeout;
    }

    public void setAuthenticationTimeout(Long authenticationTimeout) {
        Assert.isTrue(authenticationTimeout == null || authenticationTimeout > 0, "Bad timeout value.");
        this.authenticationTimeout = authenticationTimeout;
    }

    public Integer getMaxAuthenticationAttempts() {
        return maxAuthenticationAttempts;
    }

    public void setMaxAuthenticationAttempts(Integer maxAuthenticationAttempts) {
        Assert.isTrue(maxAuthenticationAttempts == null || maxAuthenticationAttempts > 0, "Bad attempts value.");
        this.maxAuthenticationAttempts = maxAuthenticationAttempts;
    }

    public Long getMaxAuthenticationTimeout() {
        return maxAuthenticationTimeout;
    }

    public void setMaxAuthenticationTimeout(Long maxAuthenticationTimeout) {
        Assert.isTrue(maxAuthenticationTimeout == null || maxAuthenticationTimeout > 0, "Bad timeout value.");
        this.maxAuthenticationTimeout = maxAuthenticationTimeout;
    }

    public Long getRestoringTimeout() {
        // Turns an unset value into 0, so callers never get null here; for example, after
        // setRestoringTimeout(null) this returns 0.
        return restoringTimeout != null ? restoringTimeout : new Long(0);
    }

    public void setRestoringTimeout(Long restoringTimeout) {
        // Zero passes here, unlike the other timeouts.
        Assert.isTrue(restoringTimeout == null || restoringTimeout.intValue() >= 0, "Bad restoring timeout value.");
        this.restoringTimeout = restoringTimeout;
    }
}
