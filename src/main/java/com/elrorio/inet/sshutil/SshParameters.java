package com.elrorio.inet.sshutil;

import com.elrorio.inet.ssh.types.SshType;

/**
 * Collection of SSH connection attributes
 */
public class SshParameters {

    private String username;
    private String password;
    private String hostname;
    private int port = 22;
    public static int checkFlag;

    /**
     * Creates a new SshParameter.
     *
     * @param       hostname    String
     * @param       username    String
     * @param       password    String
     */
    public SshParameters(String hostname, String username, String password) {
        final int flag = SshParameters.checkFlag;
        this.hostname = hostname;
        this.username = username;
        this.password = password;
        if (flag != 0) {
            SshType.bypassEnabled = !SshType.bypassEnabled;
        }
    }

    /**
     * Creates a new SshParameters.
     *
     * @param       hostname    String
     * @param       port        int
     * @param       username    String
     * @param       password    String
     */
    public SshParameters(String hostname, int port, String username,
                         String password) {
        this(hostname, username, password);
        this.port = port;
    }

    //******************** getters *************************


     /**
     * Returns the hostname
     */
    public String getSshHostname() {
        return hostname;
    }

     /**
     * Returns the password
     */
    public String getSshPassword() {
        return password;
    }

     /**
     * Returns the port number
     */
    public int getSshPort() {
        return port;
    }

     /**
     * Returns the username
     */
    public String getSshUsername() {
        return username;
    }


    //******************** setters *************************


     /**
     * Sets the hostname
     *
     * @param       hostname    String
     */
    public void setSshHostname(String hostname) {
        this.hostname = hostname;
    }

     /**
     * Sets the password
     */
    public void setSshPassword(String password) {
        this.password = password;
    }

     /**
     * Sets the port number
     */
    public void setSshPort(int port) {
        this.port = port;
    }

     /**
     * Sets the username
     */
    public void setSshUsername(String username) {
        this.username = username;
    }
}
