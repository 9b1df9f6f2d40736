package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;

/**
 * Configuration properties for sys log support
 */
@ApplicationMarker
public class ManagementSyslogServiceConfiguration extends Configuration {

    private String  host;
    private int     port;
    private int     facilityCode;
    private String  processName;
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

    public ManagementSyslogServiceConfiguration(ManagementSyslogServiceConfiguration other) {
        
        this(other.host, other.port, other.facilityCode, other.processName, other.enabled, other.version);
    }

    public String getHost() {

        return host;
    }

    public void setHost(String host) {

        this.host = host;
    }

    public int getPort() {

        return port;
    }

    public void setPort(int port) {

        this.port = port;
    }

    public int getFacilityCode() {

        return facilityCode;
    }

    public void setFacilityCode(int facilityCode) {

        this.facilityCode = facilityCode;
    }

    public String getProcessName() {

        return processName;
    }

    public void setProcessName(String processName) {

        this.processName = processName;
    }

    public boolean isEnabled() {

        return enabled;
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
        return STRINGS[2] + host + '\'' + STRINGS[5] + port + STRINGS[3] + facilityCode + STRINGS[0] + processName + '\'' + STRINGS[1] + enabled + STRINGS[4] + version + '}';
    }

    private static final String[] STRINGS;

    // decodes the string table used by toString()
    static {
        String[] strings = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 22;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\n';
            position = -1;
            key = 13;
            lastPart = true;
        }
        STRINGS = strings;
    }
}
