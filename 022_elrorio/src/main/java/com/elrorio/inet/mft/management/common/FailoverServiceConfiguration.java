package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.filetransfer.IPSubstitutor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

@ApplicationMarker
public class FailoverServiceConfiguration extends Configuration {
    private static final String[] messageLabels;

	static {
		// Decodes the encoded labels: each chunk is prefixed by its length and XOR-masked with a per-part key
		String[] labels = new String[4];
		int count = 0;
		String[] encoded = {"", ""};
		char[] firstChunkLengths = {'3', '\n'};
		int[] keys = {59, 111};
		int[] mask = {114, 126, 60, 97, 64, 26, 111};
		for (int part = 0; part < encoded.length; part++) {
			String data = encoded[part];
			char chunkLength = firstChunkLengths[part];
			int position = -1;
			while (true) {
				position++;
				char[] chars = data.substring(position, position + chunkLength).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
				}
				labels[count++] = new String(chars).intern();
				position += chunkLength;
				if (position >= data.length()) {
					break;
				}
				chunkLength = data.charAt(position);
			}
		}
		messageLabels = labels;
	}
	
    private ManagerConfiguration managerConfiguration;
    private IPSubstitutor ipSubstitutor;
    private boolean enabled;
    private boolean forceStart;

    public FailoverServiceConfiguration(ManagerConfiguration managerConfiguration, IPSubstitutor ipSubstitutor, boolean isEnabled, boolean forceStart) {
        Assert.notNull(managerConfiguration);
        this.managerConfiguration = managerConfiguration;
        Assert.notNull(ipSubstitutor);
        this.ipSubstitutor = ipSubstitutor;
        this.enabled = isEnabled;
        this.forceStart = forceStart;
    }

    public FailoverServiceConfiguration(FailoverServiceConfiguration other) {
        this(new ManagerConfiguration(other.managerConfiguration), other.ipSubstitutor.copy(), other.enabled, other.forceStart);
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
    public Configuration copy() {
        return new FailoverServiceConfiguration(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FailoverServiceConfiguration that = (FailoverServiceConfiguration) o;

        if (enabled != that.enabled) return false;
        if (forceStart != that.forceStart) return false;
        if (!ipSubstitutor.equals(that.ipSubstitutor)) return false;
        if (!managerConfiguration.equals(that.managerConfiguration)) return false;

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
        return new StringBuilder()
                .append(messageLabels[0]).append(managerConfiguration)
                .append(messageLabels[1]).append(ipSubstitutor)
                .append(messageLabels[2]).append(enabled)
                .append(messageLabels[3]).append(forceStart)
                .append('}').toString();
    }
}
