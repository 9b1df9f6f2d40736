package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class LdapFailoverServerParameters {

    public static final int DEFAULT_PORT = 389;

    private String host;
    private int port;

    public LdapFailoverServerParameters(String host, int port) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
    }

    public LdapFailoverServerParameters() {
        this("", DEFAULT_PORT);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.notNull(host);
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
        sb.append(strings[1]).append(host).append('\'');
        sb.append(strings[0]).append(port);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] strings = new String[]{
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

    private static char[] toKeyChars(String chars) {
        char[] key = chars.toCharArray();
        if (key.length < 2) {
            key[0] ^= 0x002D;
        }

        return key;
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] data) {
        for (int i = 0, l = data.length; i < l; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 0x0058;
                    break;
                case 1:
                    key = 0x006F;
                    break;
                case 2:
                    key = 0x0055;
                    break;
                case 3:
                    key = 0x007F;
                    break;
                default:
                    key = 0x002D;
                    break;
            }

            data[i] = (char) (data[i] ^ key);
        }

        return new String(data).intern();
    }
}
