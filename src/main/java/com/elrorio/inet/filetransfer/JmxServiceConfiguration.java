package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;

public class JmxServiceConfiguration {

    private boolean enabled;
    private String host;
    private int port;
    private String username;
    private String password;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public JmxServiceConfiguration(boolean enabled, String host, int port, String username, String password) {
        this.enabled = enabled;

        Assert.isValidString(host);
        this.host = host;

        Assert.isValidPort(port);
        this.port = port;

        Assert.notNull(username);
        this.username = username;

        Assert.notNull(password);
        this.password = password;
    }

    public JmxServiceConfiguration() {
        this(false, STRINGS[0], 9999, "", "");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Assert.isValidPort(port);
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public boolean validate(String loginUsername, String loginPassword) {
        return (username.length() != 0) &&
                (username.equals(loginUsername)) &&
                (password.length() != 0) &&
                (password.equals(loginPassword));
    }

    @Override
    public String toString() {
        return STRINGS[4] + enabled +
                STRINGS[3] + host + '\'' +
                STRINGS[5] + port +
                STRINGS[2] + username + '\'' +
                STRINGS[1] + '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // decodes the masked string constants
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
