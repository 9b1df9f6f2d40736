package com.elrorio.inet.sftp;

import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.util.Preconditions;

/**
 * Describes {@link Sftp} configuration parameters.
 *
 * @see Sftp
 * @see SshConfiguration
 */
public class SftpConfiguration {

    /** SshConfiguration object */
    public final SshConfiguration sshConfiguration;

    /** Indicates if a subsystem response is required */
    public final boolean subsystemResponseRequired;

    /**
     * Get a default SftpConfiguration
     *
     * @param configName configuration name
     * @return the default SftpConfiguration for configName
     */
    public static SftpConfiguration defaultConfiguration(String configName) {
        return new SftpConfiguration(SshConfiguration.defaultClientConfiguration(configName), true);
    }


    /**
     * Get a default SftpConfiguration.
     *
     * @return the default SftpConfiguration
     */
    public static SftpConfiguration defaultConfiguration() {
        return new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), true);
    }

    /**
     * Constructs a new SftpConfiguration.<br>
     *
     * @param sshConfiguration non-null SshConfiguration
     * @param subsystemResponseRequired whether or not an SFTP subsystem response is required
     */
    public SftpConfiguration(SshConfiguration sshConfiguration, boolean subsystemResponseRequired) {
        Preconditions.checkNotNull(sshConfiguration);
        this.sshConfiguration = sshConfiguration;
        this.subsystemResponseRequired = subsystemResponseRequired;
    }

    @Override
    public String toString() {
        return strings[1] + sshConfiguration +
            strings[0] + subsystemResponseRequired +
            '}';
    }

    private static final String[] strings;

    static {
        String[] encoded = {"", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // XOR-decodes an entry of the string table
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
