package com.elrorio.inet.sftp;

import com.elrorio.util.PublicApi;

@PublicApi
public class SftpAuthenticationException extends SftpException {

    private String hostname;
    private String username;
    private static final String messageFormat;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        char[] charArray = chars;
        int key = 30;
        int index = 0;
        while (true) {
            if (length <= index) break;
            char current = charArray[index];
            charArray[index] = (char)(current ^ (key ^ (index % 7 != 0 ? (index % 7 != 1 ? (index % 7 != 2 ? (index % 7 != 3 ? (index % 7 != 4 ? (index % 7 != 5 ? '9' : '\u0014') : 'H') : '\u0003') : 'y') : '\u0019') : '4')));
            ++index;
        }
        messageFormat = new String(charArray).intern();
    }

    public SftpAuthenticationException(String hostname, String username) {
        super(String.format(messageFormat, hostname, username));
        this.hostname = hostname;
        this.username = username;
    }

    public String getHostname() {
        return this.hostname;
    }

    public String getUsername() {
        return this.username;
    }
}
