package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class ManagementSyslogServiceConfiguration extends Configuration {

    private String host;
    private int port;
    private int facilityCode;
    private String processName;
    private boolean enabled;

    public ManagementSyslogServiceConfiguration(String host, int port, int facilityCode, String processName, boolean enabled, int version) {
        this.host = host;
        this.port = port;
        this.facilityCode = facilityCode;
        this.processName = processName;
        this.enabled = enabled;
        this.version = version;
    }

    public ManagementSyslogServiceConfiguration() {
    }

    public ManagementSyslogServiceConfiguration(ManagementSyslogServiceConfiguration original) {
        this(original.host, original.port, original.facilityCode, original.processName, original.enabled, original.version);
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getFacilityCode() {
        return this.facilityCode;
    }

    public void setFacilityCode(int facilityCode) {
        this.facilityCode = facilityCode;
    }

    public String getProcessName() {
        return this.processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Configuration copy() {
        return new ManagementSyslogServiceConfiguration(this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append(labels[0]).append(this.host).append('\'');
        builder.append(labels[2]).append(this.port);
        builder.append(labels[4]).append(this.facilityCode);
        builder.append(labels[3]).append(this.processName).append('\'');
        builder.append(labels[1]).append(this.enabled);
        builder.append(labels[5]).append(this.version).append('}');

        return builder.toString();
    }

    private static final String[] labels;

    static {
        String[] decoded = new String[6];
        int index = 0;
        String description = "";
        int last = description.length();
        int length = 44;
        int position = -1;
        int width = 83;
        boolean secondPart = false;

        // Each segment is XOR-decoded with the current width combined with a value picked by the character's index.
        while (true) {
            position++;
            char[] cs = description.substring(position, position + length).toCharArray();
            for (int offset = 0; offset < cs.length; offset++) {
                int decipher;
                switch (offset % 7) {

                    case 0: {
                        decipher = 24;
                        break;
                    }
                    case 1: {
                        decipher = 69;
                        break;
                    }
                    case 2: {
                        decipher = 104;
                        break;
                    }
                    case 3: {
                        decipher = 20;
                        break;
                    }
                    case 4: {
                        decipher = 87;
                        break;
                    }
                    case 5: {
                        decipher = 102;
                        break;
                    }
                    default: {
                        decipher = 105;
                    }
                }
                cs[offset] = (char) (cs[offset] ^ (width ^ decipher));
            }

            decoded[index++] = new String(cs).intern();
            if ((position += length) < last) {
                length = description.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }

            // The remaining labels come from a second encoded string with its own width.
            description = "";
            last = description.length();
            length = 15;
            position = -1;
            width = 68;
            secondPart = true;
        }

        labels = decoded;
    }
}
