package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;

public class ManagementAccessServiceConfiguration {
    private IPAccessRule[] rules;
    private Long authenticationTimeout;
    private Integer maxAuthenticationAttempts;
    private Long maxAuthenticationTimeout;
    private Long restoringTimeout;
    private static final String[] literals = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    public ManagementAccessServiceConfiguration(IPAccessRule[] rules, Long authenticationTimeout, Integer maxAuthenticationAttempts, Long maxAuthenticationTimeout, Long restoringTimeout) {
        this.setRules(rules);
        this.setAuthenticationTimeout(authenticationTimeout);
        this.setMaxAuthenticationAttempts(maxAuthenticationAttempts);
        this.setMaxAuthenticationTimeout(maxAuthenticationTimeout);
        this.setRestoringTimeout(restoringTimeout);
    }

    public ManagementAccessServiceConfiguration() {
    }

    public IPAccessRule[] getRules() {
        return this.rules;
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    public Long getAuthenticationTimeout() {
        return this.authenticationTimeout;
    }

    public void setAuthenticationTimeout(Long authenticationTimeout) {
        Assert.isTrue(authenticationTimeout == null || authenticationTimeout > 0L, literals[2]);
        this.authenticationTimeout = authenticationTimeout;
    }

    public Integer getMaxAuthenticationAttempts() {
        return this.maxAuthenticationAttempts;
    }

    public void setMaxAuthenticationAttempts(Integer maxAuthenticationAttempts) {
        Assert.isTrue(maxAuthenticationAttempts == null || maxAuthenticationAttempts > 0, literals[0]);
        this.maxAuthenticationAttempts = maxAuthenticationAttempts;
    }

    public Long getMaxAuthenticationTimeout() {
        return this.maxAuthenticationTimeout;
    }

    public void setMaxAuthenticationTimeout(Long maxAuthenticationTimeout) {
        Assert.isTrue(maxAuthenticationTimeout == null || maxAuthenticationTimeout > 0L, literals[2]);
        this.maxAuthenticationTimeout = maxAuthenticationTimeout;
    }

    public Long getRestoringTimeout() {
        return this.restoringTimeout != null?this.restoringTimeout.longValue():0L;
    }

    public void setRestoringTimeout(Long restoringTimeout) {
        Assert.isTrue(restoringTimeout == null || restoringTimeout.intValue() >= 0, literals[1]);
        this.restoringTimeout = restoringTimeout;
    }

    // First step of decoding an obfuscated literal: single-character strings get an extra XOR.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            int first = chars[index];
            byte key = 9;
            char mixed = (char)(first ^ key);
            chars[index] = mixed;
        }

        return chars;
    }

    // Second step: XORs every character with a five-entry rotating key and interns the result.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int i = 0;

        while(length > i) {
            int index = i;
            char c = buffer[index];
            byte key;
            switch(i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 36;
                    break;
                case 4:
                default:
                    key = 9;
            }

            char mixed = (char)(c ^ key);
            buffer[index] = mixed;
            ++i;
        }

        return (new String(buffer)).intern();
    }
}
