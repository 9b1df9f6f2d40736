/*
 * Authentication failure that records the host and user. Its message names both, and a null value
 * is appended as the text "null".
 */
package com.elrorio.inet.sftp;

public class SftpAuthenticationException extends SftpException {

    private String hostname;
    private String username;

    public SftpAuthenticationException(String hostname, String username) {
        super(new StringBuffer().append("Failed to authenticate to host ").append(hostname).append(" with user ").append(username).toString());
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
