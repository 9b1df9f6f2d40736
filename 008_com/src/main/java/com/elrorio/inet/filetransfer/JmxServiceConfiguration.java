package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;

public class JmxServiceConfiguration {

    private boolean enabled;
    private String host;
    private int port;

    public JmxServiceConfiguration(boolean enabled,
                                   String host,
                                   int port) {
        this.enabled = enabled;
        Assert.isValidString(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
    }

    public JmxServiceConfiguration() {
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

    public @Override String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(enabled);
        sb.append(strings[2]).append(host).append('\'');
        sb.append(strings[0]).append(port);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] strings = new String[]{
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

    private static char[] toKeyChars(String chars) {
        char[] key = chars.toCharArray();
        if (key.length < 2) {
            key[0] ^= 0x0038;
        }

        return key;
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] data) {
        for (int i = 0, l = data.length; i < l; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 0x0031;
                    break;
                case 1:
                    key = 0x0044;
                    break;
                case 2:
                    key = 0x0074;
                    break;
                case 3:
                    key = 0x0030;
                    break;
                default:
                    key = 0x0038;
                    break;
            }

            data[i] = (char) (data[i] ^ key);
        }

        return new String(data).intern();
    }
}
