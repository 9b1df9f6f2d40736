package com.elrorio.inet.sftp;

import com.elrorio.PublicApi;

/**
 * Signals that the SFTP client-side implementation failed to authenticate with the server.
 */
@PublicApi
public class SftpAuthenticationException extends SftpException {

    private String hostname;
    private String username;

    private static final String pattern = decode(prepare(""));

    public SftpAuthenticationException(String hostname, String username) {
        super(String.format(pattern, hostname, username));

        this.hostname = hostname;
        this.username = username;
    }

    public String getHostname() {
        return hostname;
    }

    public String getUsername() {
        return username;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
