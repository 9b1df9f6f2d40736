package com.elrorio.inet.sftp;

import com.elrorio.util.Experimental;

@Experimental
public class SftpAuthenticationException extends SftpException {

    private static final String messageFormat;
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
            case 0: mask = 52; break;
            case 1: mask = 29; break;
            case 2: mask = 5; break;
            case 3: mask = 11; break;
            case 4: mask = 45; break;
            case 5: mask = 17; break;
            default: mask = 6;
            }
            chars[index] = (char) (chars[index] ^ (62 ^ mask));
        }
        messageFormat = new String(chars).intern();
    }

    private String hostname;
    private String username;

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

}
