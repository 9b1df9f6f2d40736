package com.elrorio.inet.sftp;

import com.elrorio.util.Internal;

/**
 * This exception is thrown when validation fails on server.
 * Try to use another credentials or password in this event.
 */
@Internal
public class SftpAuthenticationException extends SftpException {

    private String hostname;
    private String username;

    private static final String messageFormat = decryptString(
        58,
            decodeChars("")
    );

    public SftpAuthenticationException(String hostname, String username) {
        super(String.format(messageFormat, hostname, username));
        this.hostname = hostname;
        this.username = username;
    }

    public String getHostname() {
        return hostname;
    }

    public String getUsername() {
        return username;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x24;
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
                    salt = 114;
                    break;
                case 1:
                    salt = 103;
                    break;
                case 2:
                    salt = 38;
                    break;
                case 3:
                    salt = 77;
                    break;
                case 4:
                    salt = 8;
                    break;
                case 5:
                    salt = 1;
                    break;
                default:
                    salt = 36;
                    break;
            }
            target[position] = (char) (c ^ (mask ^ salt));
            index++;
        }
    }
}
