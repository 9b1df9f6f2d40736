package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;

public class SecurityServiceConfiguration {

    private IPAccessRule[] rules;
    private Long authenticationTimeout;
    private Integer maxAuthenticationAttempts;
    private Long maxAuthenticationTimeout;
    private Long restoringTimeout;

    private static final String[] messages = {
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars(""))
    };

    public SecurityServiceConfiguration(IPAccessRule[] rules,
                                        Long authenticationTimeout,
                                        Integer maxAuthenticationAttempts,
                                        Long maxAuthenticationTimeout,
                                        Long restoringTimeout) {
        setRules(rules);
        setAuthenticationTimeout(authenticationTimeout);
        setMaxAuthenticationAttempts(maxAuthenticationAttempts);
        setMaxAuthenticationTimeout(maxAuthenticationTimeout);
        setRestoringTimeout(restoringTimeout);
    }

    public SecurityServiceConfiguration() {
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    public Long getAuthenticationTimeout() {
        return authenticationTimeout;
    }

    public void setAuthenticationTimeout(Long authenticationTimeout) {
        Assert.isTrue(authenticationTimeout == null || (authenticationTimeout > 0L), messages[2]);
        this.authenticationTimeout = authenticationTimeout;
    }

    public Integer getMaxAuthenticationAttempts() {
        return maxAuthenticationAttempts;
    }

    public void setMaxAuthenticationAttempts(Integer maxAuthenticationAttempts) {
        Assert.isTrue(maxAuthenticationAttempts == null || (maxAuthenticationAttempts > 0), messages[1]);
        this.maxAuthenticationAttempts = maxAuthenticationAttempts;
    }

    public Long getMaxAuthenticationTimeout() {
        return maxAuthenticationTimeout;
    }

    public void setMaxAuthenticationTimeout(Long maxAuthenticationTimeout) {
        Assert.isTrue(maxAuthenticationTimeout == null || (maxAuthenticationTimeout > 0L), messages[2]);
        this.maxAuthenticationTimeout = maxAuthenticationTimeout;
    }

    public Long getRestoringTimeout() {
        return restoringTimeout != null ? restoringTimeout : new Long(0L);
    }

    public void setRestoringTimeout(Long restoringTimeout) {
        Assert.isTrue(restoringTimeout == null || restoringTimeout.intValue() >= 0, messages[0]);
        this.restoringTimeout = restoringTimeout;
    }

    private static char[] stringToChars(String input) {
        final char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x03;
        }
        return chars;
    }

    // Removes the positional XOR mask from an encoded message string.
    private static String decrypt(final char[] chars) {
        int len = chars.length;
        char[] _chars = chars;
        for (int i = 0; i < len; i++) {
            _chars[i] ^= i % 5 == 1 ? 0x03 : i % 5 == 3 ? 0x48 : i % 5 == 0 ? 0x4e : i % 5 == 2 ? 0x7c : 0x03;
        }
        return new String(_chars).intern();
    }
}
