package com.elrorio.inet.ssh;

public class SshDisconnectedEvent extends SshEvent {

    private static final String[] strings;
    private String host;
    private int port;

    public SshDisconnectedEvent(Ssh ssh, String host, int port) {
        super(ssh);
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public void accept(SshListener sshlistener) {
        sshlistener.disconnected(this);
    }

    @Override
    public String toString() { return (new StringBuilder()).append(strings[1]).append(host).append(strings[0]).append(port).toString(); }

    // Decodes the string table used by toString.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\b';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (16 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
            } else {
                strings = decoded;
                break;
            }
        }
    }
}
