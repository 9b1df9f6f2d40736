package com.elrorio.inet.ssh;

public class SshDisconnectedEvent extends SshEvent {

    private String host;
    private int port;

    public SshDisconnectedEvent(Ssh ssh, String host, int port) {
        super(ssh);
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }// getHost

    /**
     * @return The port number in use for this connection.
     */
    public int getPort() {
        return port;
    }// getPort

    @Override
    public void accept(SshListener handler) {
        handler.disconnected(this);
    }// accept

    @Override
    public String toString() {
        return (new StringBuilder()).append(encodedStrings[1]).append(host).append(encodedStrings[0]).append(port).toString();
    }

    // Reverses the XOR masking applied to the string constants
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 80;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] encodedStrings = new String[2];

    static {
        String[] s = encodedStrings;
        s[0] = decode("");
        s[1] = decode("");
    }
}
