package com.elrorio.inet.ssh;

import java.util.EventObject;

/**
 * SshDisconnectedEvent is thrown when an object was
 * disconnected from an Ssh server.
 *
 */
public class SshDisconnectedEvent extends EventObject {
    private String host;
    private int port;
    private static String[] textParts;

    static {
        textParts = new String[]{decode(""), decode("")};
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }


    public SshDisconnectedEvent(Object source, String host, int port) {
        super(source);
        this.host = host;
        this.port = port;
    }


    public String getHost() {
        return host;
    }


    public int getPort() {
        return port;
    }


    public String toString() {
        return new StringBuffer().append(textParts[1]).append(host).append(textParts[0]).append(port).toString();
    }
}
