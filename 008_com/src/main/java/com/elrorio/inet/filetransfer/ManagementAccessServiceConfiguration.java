package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class ManagementAccessServiceConfiguration {

	private IPAccessRule[] rules;

    private Long authenticationTimeout;

    private Integer maxAuthenticationAttempts;

    private Long maxAuthenticationTimeout;

    private Long restoringTimeout;

    public ManagementAccessServiceConfiguration(IPAccessRule[] rules, Long authenticationTimeout, Integer maxAuthenticationAttempts, Long maxAuthenticationTimeout, Long restoringTimeout) {
		Assert.notNull(rules);

		this.rules = rules;

        this.authenticationTimeout = authenticationTimeout;

        this.maxAuthenticationAttempts = maxAuthenticationAttempts;

        this.maxAuthenticationTimeout = maxAuthenticationTimeout;

        this.restoringTimeout = restoringTimeout;
	}

	public ManagementAccessServiceConfiguration() {
		this(new IPAccessRule[0], null, null, null, null);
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
        Assert.isTrue(authenticationTimeout == null || authenticationTimeout > 0, configStrings[0]);
        this.authenticationTimeout = authenticationTimeout;
    }

    public Integer getMaxAuthenticationAttempts() {
        return maxAuthenticationAttempts;
    }

    public void setMaxAuthenticationAttempts(Integer maxAuthenticationAttempts) {
        Assert.isTrue(maxAuthenticationAttempts == null || maxAuthenticationAttempts > 0, configStrings[7]);
        this.maxAuthenticationAttempts = maxAuthenticationAttempts;
    }

    public Long getMaxAuthenticationTimeout() {
        return maxAuthenticationTimeout;
    }

    public void setMaxAuthenticationTimeout(Long maxAuthenticationTimeout) {
        Assert.isTrue(maxAuthenticationTimeout == null || maxAuthenticationTimeout > 0, configStrings[0]);
        this.maxAuthenticationTimeout = maxAuthenticationTimeout;
    }

    public Long getRestoringTimeout() {
        return restoringTimeout;
    }

    public void setRestoringTimeout(Long restoringTimeout) {
        Assert.isTrue(restoringTimeout == null || restoringTimeout.intValue() >= 0, configStrings[6]);
        this.restoringTimeout = restoringTimeout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ManagementAccessServiceConfiguration that = (ManagementAccessServiceConfiguration) o;
        if (authenticationTimeout != null ? !authenticationTimeout.equals(that.authenticationTimeout) : that.authenticationTimeout != null) return false;
        if (maxAuthenticationAttempts != null ? !maxAuthenticationAttempts.equals(that.maxAuthenticationAttempts) : that.maxAuthenticationAttempts != null) return false;
        if (maxAuthenticationTimeout != null ? !maxAuthenticationTimeout.equals(that.maxAuthenticationTimeout) : that.maxAuthenticationTimeout != null) return false;
        if (restoringTimeout != null ? !restoringTimeout.equals(that.restoringTimeout) : that.restoringTimeout != null) return false;
        return Arrays.equals(rules, that.rules);
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(rules);
        result = 31 * result + (authenticationTimeout != null ? authenticationTimeout.hashCode() : 0);
        result = 31 * result + (maxAuthenticationAttempts != null ? maxAuthenticationAttempts.hashCode() : 0);
        result = 31 * result + (maxAuthenticationTimeout != null ? maxAuthenticationTimeout.hashCode() : 0);
        result = 31 * result + (restoringTimeout != null ? restoringTimeout.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return configStrings[5] + ArrayTools.toString(rules) + configStrings[4] + authenticationTimeout + configStrings[3] + maxAuthenticationAttempts + configStrings[2] + maxAuthenticationTimeout + configStrings[1] + restoringTimeout + '}';
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 15;
        return chars;
    }

    // XOR-decodes an entry of the obfuscated string table
    private static String decodeToString(char[] chars) {
        final int length = chars.length;
        int i = 0;
        int limit = length;
        int current = i;
        while(limit > current) {
            int index = i;
            char c = chars[index];
            int mask = 0;
            switch(i % 5) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 99;
                    break;
                default:
                    mask = 15;
            }
            chars[index] = (char)(c ^ mask);
            limit = length;
            current = ++i;
        }
        return new String(chars).intern();
    }

    private static final String[] configStrings = {decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars(""))};
}
