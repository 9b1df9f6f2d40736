package com.elrorio.inet.sftp;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.SshConfiguration;

/**
 * Contains {@link SshConfiguration} and SFTP specific configuration settings.
 */
public class SftpConfiguration {

    public final SshConfiguration sshConfiguration;

    public final boolean subsystemResponseRequired;

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u001c';
        int position = -1;
        while (true) {
            position++;
            String value = decryptString(23, decodeChars(packed.substring(position, position + chunkLength)));
            decoded[index++] = value;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        strings = decoded;
    }

    public static SftpConfiguration defaultConfiguration(String clientIdent) {
        return new SftpConfiguration(SshConfiguration.defaultClientConfiguration(clientIdent), true);
    }

    public static SftpConfiguration defaultConfiguration() {
        return new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), true);
    }

    public SftpConfiguration(SshConfiguration sshConfiguration,
                             boolean subsystemResponseRequired) {
        Preconditions.requireNonNull(sshConfiguration);
        this.sshConfiguration = sshConfiguration;
        this.subsystemResponseRequired = subsystemResponseRequired;
    }

    @Override
    public String toString() {
        String[] strings = SftpConfiguration.strings;
        return strings[1] +
            sshConfiguration +
            strings[0] + subsystemResponseRequired +
            '}';
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    private static String decryptString(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int seed = key;
        int index = 0;
        while (true) {
            int remaining = length;
            char[] bufferCopy = buffer;
            int seedCopy = seed;
            length = remaining;
            if (remaining <= index) {
                return new String(buffer).intern();
            }
            char[] target = buffer;
            int mask = seed;
            int position = index;
            char c = target[position];
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 121;
                    break;
                case 1:
                    salt = 36;
                    break;
                case 2:
                    salt = 41;
                    break;
                case 3:
                    salt = 46;
                    break;
                case 4:
                    salt = 15;
                    break;
                case 5:
                    salt = 86;
                    break;
                default:
                    salt = 75;
                    break;
            }
            target[position] = (char) (c ^ (mask ^ salt));
            index++;
        }
    }
}
