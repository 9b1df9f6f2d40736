package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the management access service configurable parameters.
 */
@ApplicationMarker
public class ManagementAccessServiceConfiguration extends Configuration {

    private IPAccessRule[] rules;
    private Long authenticationTimeout;
    private Integer maxAuthenticationAttempts;
    private Long maxAuthenticationTimeout;
    private Long restoringTimeout;

    public ManagementAccessServiceConfiguration(IPAccessRule[] rules, Long authenticationTimeout,
                                                Integer maxAuthenticationAttempts, Long maxAuthenticationTimeout,
                                                Long restoringTimeout) {
        Parameters.assertNotNull(rules);
        this.rules = rules;
        this.authenticationTimeout = authenticationTimeout;
        this.maxAuthenticationAttempts = maxAuthenticationAttempts;
        this.maxAuthenticationTimeout = maxAuthenticationTimeout;
        this.restoringTimeout = restoringTimeout;
    }

    public ManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration other) {
        this(other.rules, other.authenticationTimeout, other.maxAuthenticationAttempts,
                other.maxAuthenticationTimeout, other.restoringTimeout);
    }

    public ManagementAccessServiceConfiguration() {
        this(new IPAccessRule[0], null, null, null, Long.valueOf(3600000L));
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
        Assert.isTrue(authenticationTimeout == null || (authenticationTimeout > 0), messages[1]);

        this.authenticationTimeout = authenticationTimeout;
    }

    public Integer getMaxAuthenticationAttempts() {
        return maxAuthenticationAttempts;
    }

    public void setMaxAuthenticationAttempts(Integer maxAuthenticationAttempts) {
        Assert.isTrue(maxAuthenticationAttempts == null || (maxAuthenticationAttempts > 0), messages[6]);

        this.maxAuthenticationAttempts = maxAuthenticationAttempts;
    }

    public Long getMaxAuthenticationTimeout() {
        return maxAuthenticationTimeout;
    }

    public void setMaxAuthenticationTimeout(Long maxAuthenticationTimeout) {
        Assert.isTrue(maxAuthenticationTimeout == null || (maxAuthenticationTimeout > 0), messages[7]);

        this.maxAuthenticationTimeout = maxAuthenticationTimeout;
    }

    public Long getRestoringTimeout() {
        return restoringTimeout;
    }

    public void setRestoringTimeout(Long restoringTimeout) {
        Assert.isTrue(restoringTimeout == null || (restoringTimeout >= 0), messages[2]);

        this.restoringTimeout = restoringTimeout;
    }

    @Override
    public ManagementAccessServiceConfiguration copy() {
        IPAccessRule[] rulesCopy = new IPAccessRule[rules.length];
        String[] flags = Function.getFlags();

        for (int i = 0; i < rules.length; i++) {
            rulesCopy[i] = new IPAccessRule(rules[i]);
            if (flags != null) {
                break;
            }
        }

        return new ManagementAccessServiceConfiguration(rulesCopy, authenticationTimeout,
                maxAuthenticationAttempts, maxAuthenticationTimeout, restoringTimeout);
    }

    public void add(IPAccessRule rule) {
        List<IPAccessRule> ipAccessRules = CollectionUtil.linkedListOf(rules);
        ipAccessRules.add(0, rule);
        rules = ipAccessRules.toArray(new IPAccessRule[0]);
    }

    public void remove(IPAccessRule rule) {
        List<IPAccessRule> ipAccessRules = CollectionUtil.linkedListOf(rules);
        ipAccessRules.remove(rule);
        rules = ipAccessRules.toArray(new IPAccessRule[0]);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ManagementAccessServiceConfiguration that = (ManagementAccessServiceConfiguration) obj;

        if (authenticationTimeout != null ? !authenticationTimeout.equals(that.authenticationTimeout)
                : that.authenticationTimeout != null) {
            return false;
        }

        if (maxAuthenticationAttempts != null ? !maxAuthenticationAttempts.equals(that.maxAuthenticationAttempts)
                : that.maxAuthenticationAttempts != null) {
            return false;
        }

        if (maxAuthenticationTimeout != null ? !maxAuthenticationTimeout.equals(that.maxAuthenticationTimeout)
                : that.maxAuthenticationTimeout != null) {
            return false;
        }

        if (restoringTimeout != null ? !restoringTimeout.equals(that.restoringTimeout)
                : that.restoringTimeout != null) {
            return false;
        }

        if (!Arrays.equals(rules, that.rules)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = rules != null ? Arrays.hashCode(rules) : 0;

        result = 31 * result + (authenticationTimeout != null ? authenticationTimeout.hashCode() : 0);
        result = 31 * result + (maxAuthenticationAttempts != null ? maxAuthenticationAttempts.hashCode() : 0);
        result = 31 * result + (maxAuthenticationTimeout != null ? maxAuthenticationTimeout.hashCode() : 0);
        result = 31 * result + (restoringTimeout != null ? restoringTimeout.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(messages[4])
                .append(ArrayUtils.arrayToString(rules))
                .append(messages[8])
                .append(authenticationTimeout)
                .append(messages[3])
                .append(maxAuthenticationAttempts)
                .append(messages[0])
                .append(maxAuthenticationTimeout)
                .append(messages[5])
                .append(restoringTimeout)
                .append('}')
                .toString();
    }

    private static final String[] messages;

    // decodes the message table from two encoded parts of length-prefixed chunks
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 27;
        int key = 126;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 18;
            key = 34;
            lastPart = true;
            position = -1;
        }
        messages = decoded;
    }
}
