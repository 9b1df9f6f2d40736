package com.elrorio.inet.sftp;

import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.util.Preconditions;

/**
 * A class whose instances determine a set of values used to configure
 * a Sftp client.
 *
 * @see Sftp
 */
public class SftpConfiguration {

    public final SshConfiguration sshConfiguration;
    public final boolean subsystemResponseRequired;
    private static final String[] labels;

    public static SftpConfiguration defaultConfiguration(String version) {
        return new SftpConfiguration(SshConfiguration.defaultClientConfiguration(version), true);
    }

    public static SftpConfiguration defaultConfiguration() {
        return new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), true);
    }

    public SftpConfiguration(SshConfiguration sshConfiguration, boolean subsystemResponseRequired) {
        Preconditions.checkNotNull(sshConfiguration);
        this.sshConfiguration = sshConfiguration;
        this.subsystemResponseRequired = subsystemResponseRequired;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(labels[0]).append(this.sshConfiguration).append(labels[1])
                .append(this.subsystemResponseRequired).append('}').toString();
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '$';
        int position = -1;
        block6:
        while (true) {
            ++position;
            char[] chunk = encoded.substring(position, position + chunkLength).toCharArray();
            int length = chunk.length;
            char[] chars = chunk;
            int key = 81;
            int index = 0;
            do {
                if (length <= index) break;
                char current = chars[index];
                chars[index] = (char)(current ^ (key ^ (index % 7 != 0 ? (index % 7 != 1 ? (index % 7 != 2 ? (index % 7 != 3 ? (index % 7 != 4 ? (index % 7 != 5 ? '`' : '\u001f') : '|') : 'p') : '\u001c') : '3') : 'm')));
                ++index;
            } while (true);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) break;
            chunkLength = encoded.charAt(position);
        }
        labels = decoded;
    }
}
