package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;

public class SecurityServiceConfiguration {

    private IPAccessRule[] rules;
    private Long authenticationTimeout;
    private Integer maxAuthenticationAttempts;
    private Long maxAuthenticationTimeout;
    private Long restoringTimeout;

    public SecurityServiceConfiguration(
            IPAccessRule[] rules,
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
        Assert.isTrue(authenticationTimeout == null || authenticationTimeout > 0L, strings[2]);
        this.authenticationTimeout = authenticationTimeout;
    }

    public Integer getMaxAuthenticationAttempts() {
        return maxAuthenticationAttempts;
    }

    public void setMaxAuthenticationAttempts(Integer maxAuthenticationAttempts) {
        Assert.isTrue(maxAuthenticationAttempts == null || maxAuthenticationAttempts > 0, strings[1]);
        this.maxAuthenticationAttempts = maxAuthenticationAttempts;
    }

    public Long getMaxAuthenticationTimeout() {
        return maxAuthenticationTimeout;
    }

    public void setMaxAuthenticationTimeout(Long maxAuthenticationTimeout) {
        Assert.isTrue(maxAuthenticationTimeout == null || maxAuthenticationTimeout > 0L, strings[2]);
        this.maxAuthenticationTimeout = maxAuthenticationTimeout;
    }

    public Long getRestoringTimeout() {
        return restoringTimeout != null ? restoringTimeout : new Long(0);
    }

    public void setRestoringTimeout(Long restoringTimeout) {
        Assert.isTrue(restoringTimeout == null || restoringTimeout.intValue() >= 0, strings[0]);
        this.restoringTimeout = restoringTimeout;
    }

    private static final String[] strings = {decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), };

    private static char[] toKeyChars(String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x67);
        }
        return chars;
    }

    private static String decodeString(char[] encryptedData) {
        final int length = encryptedData.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    encryptedData[i] = (char) (encryptedData[i] ^ 0x39);
                    break;
                case 1:
                    encryptedData[i] = (char) (encryptedData[i] ^ 0x65);
                    break;
                case 2:
                    encryptedData[i] = (char) (encryptedData[i] ^ 0x2a);
                    break;
                case 3:
                    encryptedData[i] = (char) (encryptedData[i] ^ 0x62);
                    break;
                default:
                    encryptedData[i] = (char) (encryptedData[i] ^ 0x67);
                    break;
            }
        }
        return new String(encryptedData).intern();
    }

}
