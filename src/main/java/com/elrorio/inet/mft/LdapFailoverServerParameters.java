package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

@ApplicationMarker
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

    @Override public String toString() {
        return ldapStrings[0] + host + '\'' + ldapStrings[1] + port + '}';
    }

    private static final String[] ldapStrings;

    // Decodes the packed string table.
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ' ';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 97;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (20 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        ldapStrings = strings;
    }
}
