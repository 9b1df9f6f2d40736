package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class FailoverServiceConfiguration {

    private ManagerConfiguration managerConfiguration;
    private IPSubstitutor ipSubstitutor;
    private boolean enabled;
    private boolean forceStart;

    public FailoverServiceConfiguration(ManagerConfiguration managerConfiguration, IPSubstitutor ipSubstitutor,  boolean enabled, boolean forceStart) {
        Assert.notNull(managerConfiguration);
        this.managerConfiguration = managerConfiguration;
        Assert.notNull(ipSubstitutor);
        this.ipSubstitutor = ipSubstitutor;
        this.enabled = enabled;
        this.forceStart = forceStart;
    }

    public FailoverServiceConfiguration() {
        super();
        this.ipSubstitutor = new IPSubstitutor.NullSubstitutor();
    }


    public ManagerConfiguration getManagerConfiguration() {
        return managerConfiguration;
    }

    public void setManagerConfiguration(ManagerConfiguration managerConfiguration) {
        Assert.notNull(managerConfiguration);
        this.managerConfiguration = managerConfiguration;
    }

    public IPSubstitutor getIpSubstitutor() {
        return ipSubstitutor;
    }

    public void setIpSubstitutor(IPSubstitutor ipSubstitutor) {
        Assert.notNull(ipSubstitutor);
        this.ipSubstitutor = ipSubstitutor;
    }

    // Accepted but ignored.
    public void setSubstitution(String substitution) {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isForceStart() {
        return forceStart;
    }

    public void setForceStart(boolean forceStart) {
        this.forceStart = forceStart;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FailoverServiceConfiguration rhs = (FailoverServiceConfiguration) o;

        if (enabled != rhs.enabled) return false;
        if (forceStart != rhs.forceStart) return false;
        if (!ipSubstitutor.equals(rhs.ipSubstitutor)) return false;
        return managerConfiguration.equals(rhs.managerConfiguration);

    }

    @Override
    public int hashCode() {
        int result = managerConfiguration.hashCode();
        result = 31 * result + ipSubstitutor.hashCode();
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (forceStart ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return encodedStrings[3] + managerConfiguration + encodedStrings[2] + ipSubstitutor + encodedStrings[0]
                + enabled + encodedStrings[1] + forceStart + '}';
    }

    // Decodes the XOR-masked string constants of this class.
    private static char[] toDecodeBuffer(String string) {
        char[] obfuscate = string.toCharArray();
        if (obfuscate.length < 2) {
            int i = 0;
            obfuscate[i] ^= 31;
        }
        return obfuscate;
    }

    private static String decodeString(char[] decode) {
        int i = 0;
        for (int len = (decode = decode).length; len > i; i++) {
            decode[i] ^= (i % 5) == 0 ? (char) 9 : (i % 5) == 1 ? (char) 105 : (i % 5) == 2 ? (char) 63 : (i % 5) == 3 ? (char) 20 : (char) 31;
        }
        return new String(decode).intern();
    }

    private static final String[] encodedStrings = {decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer("")),
            decodeString(toDecodeBuffer("")),
            decodeString(toDecodeBuffer(""))
    };
}
