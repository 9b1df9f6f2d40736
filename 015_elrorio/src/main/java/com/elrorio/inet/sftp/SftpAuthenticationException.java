package com.elrorio.inet.sftp;

import com.elrorio.util.NotObfuscated;

/**
 * Thrown when an SFTP authentication failure occurs.
 */
@NotObfuscated
public class SftpAuthenticationException extends SftpException {

    /**
     * Hostname of the connection
     */
    private String hostname;

    /**
     * Username attempting to gain access
     */
    private String username;

    /**
     * Construct a new SftpAuthenticationException with supplied parameter.
     *
     * @param hostname a hostname
     * @param username a username
     */
    public SftpAuthenticationException(String hostname, String username) {
        super(String.format(strings, hostname, username));
        this.hostname = hostname;
        this.username = username;
    }

    /**
     * Returns the hostname for this SftpAuthenticationException.
     *
     * @return the hostname
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Returns the username for this SftpAuthenticationException.
     *
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    private static final String strings = decode("");

    // XOR-decodes the message format
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
