package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.filetransfer.IPSubstitutor;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class FailoverServiceConfiguration {
    private ManagerConfiguration managerConfiguration;
    private IPSubstitutor ipSubstitutor;
    private boolean enabled;
    private boolean forceStart;
    // Masked string constants, decoded at class load
    private static final String[] messages = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public FailoverServiceConfiguration(ManagerConfiguration managerConfiguration, IPSubstitutor ipSubstitutor, boolean enabled, boolean forceStart) {
        Assert.notNull(managerConfiguration);
        this.managerConfiguration = managerConfiguration;
        Assert.notNull(ipSubstitutor);
        this.ipSubstitutor = ipSubstitutor;
        this.enabled = enabled;
        this.forceStart = forceStart;
    }

    public FailoverServiceConfiguration() {
        this.ipSubstitutor = new IPSubstitutor.NullSubstitutor();
    }

    public ManagerConfiguration getManagerConfiguration() {
        return this.managerConfiguration;
    }

    public void setManagerConfiguration(ManagerConfiguration managerConfiguration) {
        Assert.notNull(managerConfiguration);
        this.managerConfiguration = managerConfiguration;
    }

    public IPSubstitutor getIpSubstitutor() {
        return this.ipSubstitutor;
    }

    public void setIpSubstitutor(IPSubstitutor ipSubstitutor) {
        Assert.notNull(ipSubstitutor);
        this.ipSubstitutor = ipSubstitutor;
    }

    public void setSubstitution(String substitution) {
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isForceStart() {
        return this.forceStart;
    }

    public void setForceStart(boolean forceStart) {
        this.forceStart = forceStart;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FailoverServiceConfiguration that = (FailoverServiceConfiguration) o;
        if (this.enabled != that.enabled || this.forceStart != that.forceStart || !this.ipSubstitutor.equals(that.ipSubstitutor) || !this.managerConfiguration.equals(that.managerConfiguration)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (31 * this.managerConfiguration.hashCode() + this.ipSubstitutor.hashCode()) + (this.enabled ? 1 : 0)) + (this.forceStart ? 1 : 0);
    }

    @Override
    public String toString() {
        return messages[2] + this.managerConfiguration + messages[1] + this.ipSubstitutor + messages[0] + this.enabled + messages[3] + this.forceStart + '}';
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
