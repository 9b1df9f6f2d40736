package com.elrorio.inet.proxy;

import com.elrorio.inet.EmailMessage;

import java.io.Serializable;

public class HostRule implements Serializable {
    private static final char[] sKeyChars =
            new char[] {'s', 'W', 'z', 'e', 'q'};

    private EmailMessage target;
    private String host = null;
    private int port;

    private static final String[] messages = { decodeString(decodeChars("")),
                                              decodeString(decodeChars("")),
                                              decodeString(decodeChars("")),
                                              decodeString(decodeChars("")),
                                              decodeString(decodeChars("")) };
    
    public HostRule(EmailMessage target, int port, String host) {
        this.target = target;
        this.port = port;
        
        if (host != null) {
            this.host = host.toLowerCase();
        }
    }

    public boolean isSecure() {
        return matches(messages[2]);
    }

    public boolean isLoopback() {
        return matches(messages[4]);
    }

    public boolean isPrivate() {
        return matches(messages[1]);
    }

    public boolean isMulticast() {
        return matches(messages[3]);
    }

    public boolean isAny() {
        return matches(messages[0]);
    }

    public EmailMessage getTarget() {
        return target;
    }

    public int getPort() {
        return port;
    }

    private boolean matches(String pattern) {
        if(host == null) {
            return false;
        }
        
        return host.indexOf(pattern) != -1;
    }
    
    private static char[] decodeChars(String intern) {
        char[] encoded = intern.toCharArray();
        if (encoded.length < 2) {
            encoded[0] = (char) (encoded[0] ^ 'q');
        }
        return encoded;
    }

    private static String decodeString(char[] encoded) {
        char[] decoded = encoded;
        for (int index = 0, length = decoded.length; length > index; index++) {
            decoded[index] = (char) (decoded[index] ^ sKeyChars[index % sKeyChars.length]);
        }
        return new String(decoded).intern();
    }
}
