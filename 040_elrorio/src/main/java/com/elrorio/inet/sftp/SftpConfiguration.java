package com.elrorio.inet.sftp;

import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.util.Checks;

public class SftpConfiguration {

    public final SshConfiguration sshConfiguration;

    // whether a reply to the subsystem request is awaited
    public final boolean subsystemResponseRequired;

    private static final String[] messages;
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001c';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                case 0: mask = 10; break;
                case 1: mask = 111; break;
                case 2: mask = 115; break;
                case 3: mask = 34; break;
                case 4: mask = 84; break;
                case 5: mask = 105; break;
                default: mask = 41;
                }
                chars[index] = (char) (chars[index] ^ (57 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        messages = decoded;
    }

    public static SftpConfiguration defaultConfiguration(String vendorName) {
        return new SftpConfiguration(SshConfiguration.defaultClientConfiguration(vendorName), true);
    }

    public static SftpConfiguration defaultConfiguration() {
        return new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), true);
    }

    public SftpConfiguration(SshConfiguration sshConfiguration, boolean subsystemResponseRequired) {
        Checks.notNull(sshConfiguration);
        this.sshConfiguration = sshConfiguration;
        this.subsystemResponseRequired = subsystemResponseRequired;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(messages[1])
                .append(sshConfiguration)
                .append(messages[0])
                .append(subsystemResponseRequired)
                .append('}').toString();
    }
}
