package com.elrorio.inet.scp;

import com.elrorio.util.Assert;

import java.security.KeyPair;

public class ConnectorParameters {

    public final String host;
    public final int port;
    public final String username;
    public final String password;
    public final KeyPair keyPair;

    
    private static final String[] decodedStrings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
    

    public ConnectorParameters(String host, int port, String username, String password, KeyPair keyPair) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        Assert.notNull(username);
        this.username = username;
        this.password = password;
        this.keyPair = keyPair;
    }

    @Override
    public String toString() {
        return decodedStrings[2] + host + '\''
                + decodedStrings[4] + port
                + decodedStrings[0] + username + '\''
                + decodedStrings[3] + password + '\''
                + decodedStrings[1] + keyPair + '}';
    }

    // first XOR step for encoded string constants
    private static char[] toXorChars(String enc) {
        char[] array = enc.toCharArray();
        if (array.length < 2) array[0] ^= (char) 41;
        return array;
    }

    // second XOR step for encoded string constants, using a five-value key
    private static String decodeString(char[] in) {
        int len = in.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case (int) 0:
                    in[i] ^= (char) 76;
                    break;
                case (int) 1:
                    in[i] ^= (char) 73;
                    break;
                case (int) 2:
                    in[i] ^= (char) 47;
                    break;
                case (int) 3:
                    in[i] ^= (char) 126;
                    break;
                default:
                    in[i] ^= (char) 41;
                    break;
            }
        }
        return new String(in).intern();
    }
}
