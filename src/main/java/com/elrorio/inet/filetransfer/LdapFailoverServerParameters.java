package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class LdapFailoverServerParameters {
    public static final int DEFAULT_PORT = 389;
    private String host;
    private int port;
    private static final String[] literals = new String[]{decode(prepare("")), decode(prepare(""))};

    public LdapFailoverServerParameters(String host, int port) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
    }

    public LdapFailoverServerParameters() {
        this("", 389);
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        Assert.notNull(host);
        this.host = host;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        Assert.isValidPort(port);
        this.port = port;
    }

    public String toString() {
        return literals[0] + this.host + '\'' + literals[1] + this.port + '}';
    }

    // First step of decoding an obfuscated literal: single-character strings get an extra XOR.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            int first = chars[index];
            byte key = 86;
            char mixed = (char)(first ^ key);
            chars[index] = mixed;
        }

        return chars;
    }

    // Second step: XORs every character with a five-entry rotating key and interns the result.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int i = 0;

        while(length > i) {
            int index = i;
            char c = buffer[index];
            byte key;
            switch(i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 92;
                    break;
                case 4:
                default:
                    key = 86;
            }

            char mixed = (char)(c ^ key);
            buffer[index] = mixed;
            ++i;
        }

        return (new String(buffer)).intern();
    }
}
