package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class FailoverServiceConfiguration extends Configuration {

    private ManagerConfiguration managerConfiguration;
    private IPSubstitutor ipSubstitutor;
    private boolean enabled;
    private boolean forceStart;

    public FailoverServiceConfiguration(ManagerConfiguration managerConfiguration, IPSubstitutor ipSubstitutor, boolean enabled, boolean forceStart) {
        Assert.notNull(managerConfiguration);
        this.managerConfiguration = managerConfiguration;
        Assert.notNull(ipSubstitutor);
        this.ipSubstitutor = ipSubstitutor;
        this.enabled = enabled;
        this.forceStart = forceStart;
    }

    public FailoverServiceConfiguration(FailoverServiceConfiguration configuration) {
        this(new ManagerConfiguration(configuration.managerConfiguration),
            configuration.ipSubstitutor.copy(), configuration.enabled, configuration.forceStart);
    }

    public FailoverServiceConfiguration() {
        ipSubstitutor = new IPSubstitutor.NullSubstitutor();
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

    public void setSubstitution(String ipAddr) {
        // intentionally does nothing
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
    public Configuration copy() {
        return new FailoverServiceConfiguration(this);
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
        if (enabled != that.enabled) {
            return false;
        }
        if (forceStart != that.forceStart) {
            return false;
        }
        if (!ipSubstitutor.equals(that.ipSubstitutor)) {
            return false;
        }
        if (!managerConfiguration.equals(that.managerConfiguration)) {
            return false;
        }
        return true;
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
        return failoverLabels[2] + managerConfiguration +
            failoverLabels[3] + ipSubstitutor +
            failoverLabels[1] + enabled +
            failoverLabels[0] + forceStart +
            '}';
    }

    private static final String[] failoverLabels = new String[4];

    // Decodes the label table from two length-prefixed, XOR-masked texts
    static {
        int index = 0;
        String text = "";
        int len = text.length();
        char refLength = 13;
        int offset = -1;
        int mode = -1;
        label:
        while (true) {
            char key = 29;
            offset++;
            String refString = text.substring(offset, offset + refLength);
            while (true) {
                char[] chars = refString.toCharArray();
                int n = chars.length;
                for (int i = 0; i < n; i++) {
                    char c = chars[i];
                    char delta;
                    switch (i % 7) {
                        case 0:
                            delta = 87;
                            break;
                        case 1:
                            delta = 34;
                            break;
                        case 2:
                            delta = 65;
                            break;
                        case 3:
                            delta = 113;
                            break;
                        case 4:
                            delta = 14;
                            break;
                        case 5:
                            delta = 80;
                            break;
                        default:
                            delta = 94;
                    }
                    chars[i] = (char) (c ^ (key ^ delta));
                }
                String intern = new String(chars).intern();
                if (mode == 0) {
                    failoverLabels[index++] = intern;
                    offset += refLength;
                    if (offset < len) {
                        refLength = text.charAt(offset);
                    } else {
                        break label;
                    }
                } else {
                    failoverLabels[index++] = intern;
                    offset += refLength;
                    if (offset < len) {
                        refLength = text.charAt(offset);
                        continue label;
                    }
                    text = "";
                    len = text.length();
                    refLength = 51;
                    offset = -1;
                }
                key = 16;
                offset++;
                refString = text.substring(offset, offset + refLength);
                mode = 0;
            }
        }
    }

}
