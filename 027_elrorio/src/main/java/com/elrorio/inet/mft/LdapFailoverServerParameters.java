package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class LdapFailoverServerParameters {
    public static final int DEFAULT_PORT = 389;

    private String host;
    private int port;

    private static final String[] labels = {
            decodeString(toKeyedChars("")),
            decodeString(toKeyedChars("")),
    };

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

    @Override
    public String toString() {
        return labels[1] + host + '\'' + labels[0] + port + '}';
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-byte repeating key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 117;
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
