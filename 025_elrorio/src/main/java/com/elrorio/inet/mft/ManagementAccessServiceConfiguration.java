package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.List;

@ApplicationMarker
public class ManagementAccessServiceConfiguration extends Configuration {

    private IPAccessRule[] rules;
    private Long authenticationTimeout;
    private Integer maxAuthenticationAttempts;
    private Long maxAuthenticationTimeout;
    private Long restoringTimeout;

    private static final String[] messages;

    // Decodes the message table from length-prefixed, XOR-masked segments of two sources.
    static {
        String[] decoded = new String[9];
        int index = 0;
        String source = "";
        int sourceLength = source.length();
        int blockLength = 19;
        int position = -1;
        int base = 46;
        boolean secondSource = false;

        while (true) {
            ++position;
            char[] chars = source.substring(position, position + blockLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 36;
                        break;
                    case 2:
                        key = 75;
                        break;
                    case 3:
                        key = 95;
                        break;
                    case 4:
                        key = 90;
                        break;
                    case 5:
                        key = 124;
                        break;
                    default:
                        key = 72;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (base ^ key));
                ++i;
            } while (i < chars.length);

            decoded[index++] = new String(chars).intern();
            position += blockLength;
            if (position < sourceLength) {
                blockLength = source.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }

            source = "";
            sourceLength = source.length();
            blockLength = 18;
            position = -1;
            base = 115;
            secondSource = true;
        }

        messages = decoded;
    }

    public ManagementAccessServiceConfiguration(IPAccessRule[] rules, Long authenticationTimeout, Integer maxAuthenticationAttempts, Long maxAuthenticationTimeout, Long restoringTimeout) {
        Parameters.assertNotNull(rules);
        this.rules = rules;
        this.authenticationTimeout = authenticationTimeout;
        this.maxAuthenticationAttempts = maxAuthenticationAttempts;
        this.maxAuthenticationTimeout = maxAuthenticationTimeout;
        this.restoringTimeout = restoringTimeout;
    }

    public ManagementAccessServiceConfiguration() {
        this(new IPAccessRule[0], null, null, null, 3600000L);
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
        Assert.isTrue(authenticationTimeout == null || authenticationTimeout > 0, messages[5]);
        this.authenticationTimeout = authenticationTimeout;
    }

    public Integer getMaxAuthenticationAttempts() {
        return maxAuthenticationAttempts;
    }

    public void setMaxAuthenticationAttempts(Integer maxAuthenticationAttempts) {
        Assert.isTrue(maxAuthenticationAttempts == null || maxAuthenticationAttempts > 0, messages[3]);
        this.maxAuthenticationAttempts = maxAuthenticationAttempts;
    }

    public Long getMaxAuthenticationTimeout() {
        return maxAuthenticationTimeout;
    }

    public void setMaxAuthenticationTimeout(Long maxAuthenticationTimeout) {
        Assert.isTrue(maxAuthenticationTimeout == null || maxAuthenticationTimeout > 0, messages[7]);
        this.maxAuthenticationTimeout = maxAuthenticationTimeout;
    }

    public Long getRestoringTimeout() {
        return restoringTimeout;
    }

    public void setRestoringTimeout(Long restoringTimeout) {
        Assert.isTrue(restoringTimeout == null || restoringTimeout.intValue() >= 0, messages[1]);
        this.restoringTimeout = restoringTimeout;
    }

    @Override
    public ManagementAccessServiceConfiguration copy() {
        IPAccessRule[] rules = new IPAccessRule[this.rules.length];

        for (int i = 0; i < this.rules.length; i++) {
            rules[i] = new IPAccessRule(this.rules[i]);
        }

        return new ManagementAccessServiceConfiguration(rules, authenticationTimeout, maxAuthenticationAttempts, maxAuthenticationTimeout, restoringTimeout);
    }

    public void add(IPAccessRule addRule) {
        List list = CollectionUtils.toList(rules);
        list.add(0, addRule);
        rules = (IPAccessRule[]) list.toArray(new IPAccessRule[0]);
    }

    public void remove(IPAccessRule removeRule) {
        List list = CollectionUtils.toList(rules);
        list.remove(removeRule);
        rules = (IPAccessRule[]) list.toArray(new IPAccessRule[0]);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && getClass() == o.getClass()) {
            ManagementAccessServiceConfiguration that = (ManagementAccessServiceConfiguration) o;
            if (authenticationTimeout != null ? !authenticationTimeout.equals(that.authenticationTimeout) : that.authenticationTimeout != null) {
                return false;
            } else if (maxAuthenticationAttempts != null ? !maxAuthenticationAttempts.equals(that.maxAuthenticationAttempts) : that.maxAuthenticationAttempts != null) {
                return false;
            } else if (maxAuthenticationTimeout != null ? !maxAuthenticationTimeout.equals(that.maxAuthenticationTimeout) : that.maxAuthenticationTimeout != null) {
                return false;
            } else if (restoringTimeout != null ? !restoringTimeout.equals(that.restoringTimeout) : that.restoringTimeout != null) {
                return false;
            } else if (!Arrays.equals(rules, that.rules)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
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
        return messages[4] + ArrayUtils.asString(rules) +
                messages[2] + authenticationTimeout +
                messages[6] + maxAuthenticationAttempts +
                messages[8] + maxAuthenticationTimeout +
                messages[0] + restoringTimeout +
                '}';
    }
}
