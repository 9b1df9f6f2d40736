package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ClassMarker;

/**
 * Configuration of the management log Syslog service.
 */
@ClassMarker
public class ManagementSyslogServiceConfiguration extends Configuration {

    private String host;
    private int port;
    private int facilityCode;
    private String processName;
    private boolean enabled;

    /**
     * Creates a configuration with the supplied Syslog settings.
     *
     * @param host Syslog host
     * @param port Syslog port
     * @param facilityCode Syslog facility code
     * @param processName Syslog process name
     * @param enabled whether Syslog forwarding is enabled
     * @param version configuration version
     */
    public ManagementSyslogServiceConfiguration(String host, int port, int facilityCode, String processName, boolean enabled, int version) {
        this.host = host;
        this.port = port;
        this.facilityCode = facilityCode;
        this.processName = processName;
        this.enabled = enabled;
        this.version = version;
    }

    /**
     * Creates an empty configuration.
     */
    public ManagementSyslogServiceConfiguration() {
    }

    /**
     * Copy constructor.
     *
     * @param configuration configuration to copy
     */
    public ManagementSyslogServiceConfiguration(ManagementSyslogServiceConfiguration configuration) {
        this(configuration.host, configuration.port, configuration.facilityCode, configuration.processName, configuration.enabled, configuration.version);
    }

    /**
     * Returns the Syslog host.
     *
     * @return Syslog host
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets the Syslog host.
     *
     * @param host Syslog host
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns the Syslog port.
     *
     * @return Syslog port
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the Syslog port.
     *
     * @param port Syslog port
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Returns the configured Syslog facility code.
     *
     * @return facility code
     */
    public int getFacilityCode() {
        return facilityCode;
    }

    /**
     * Sets the configured Syslog facility code.
     *
     * @param facilityCode facility code
     */
    public void setFacilityCode(int facilityCode) {
        this.facilityCode = facilityCode;
    }

    /**
     * Returns the configured Syslog process name.
     *
     * @return process name
     */
    public String getProcessName() {
        return processName;
    }

    /**
     * Sets the configured Syslog process name.
     *
     * @param processName process name
     */
    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * Returns whether Syslog forwarding is enabled.
     *
     * @return {@code true} when enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Specifies whether Syslog forwarding is enabled.
     *
     * @param enabled enabled flag
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** {@inheritDoc} */
    @Override
    public Configuration copy() {
        return new ManagementSyslogServiceConfiguration(this);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return new StringBuilder().append(constants[0]).append(host).append('\'').append(constants[3]).append(port).append(constants[5]).append(facilityCode).append(constants[2]).append(processName).append('\'').append(constants[1]).append(enabled).append(constants[4]).append(version).append('}').toString();
    }

    private static final String[] constants;

    // Decodes the string table used by toString.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = ',';
        int position = -1;
        int seed = 55;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 111;
                        break;

                    case 1:
                        key = 113;
                        break;

                    case 2:
                        key = 73;
                        break;

                    case 3:
                        key = 42;
                        break;

                    case 4:
                        key = 117;
                        break;

                    case 5:
                        key = 21;
                        break;

                    default:
                        key = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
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
            chunkLength = '\n';
            position = -1;
            seed = 103;
            lastPart = true;
        }
        constants = decoded;
    }
}
