package com.elrorio.inet.ssh;

import java.util.EventObject;

public class SshConnectedEvent extends EventObject {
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
                    key = 65;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public SshConnectedEvent(Object source, String host, int port) {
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
        return new StringBuffer().append(textParts[0]).append(host).append(textParts[1]).append(port).toString();
    }
}
