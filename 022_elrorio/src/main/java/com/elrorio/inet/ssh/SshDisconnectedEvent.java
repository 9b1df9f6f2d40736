package com.elrorio.inet.ssh;

public class SshDisconnectedEvent extends SshEvent {

    private String host;
    private int port;
    private static final String[] labels;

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
    public void accept(SshListener listener) {
        listener.disconnected(this);
    }

    @Override
    public String toString() {
        return labels[1] + host + labels[0] + port;
    }

    // Decodes the label table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\b';
        int offset = -1;
        while (true) {
            char[] chars = data.substring(++offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (100 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }

}
