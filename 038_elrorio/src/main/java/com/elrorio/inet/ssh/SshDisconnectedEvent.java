package com.elrorio.inet.ssh;

public class SshDisconnectedEvent extends SshEvent {

    private String host;
    private int port;

    public SshDisconnectedEvent(Ssh source, String host, int port) {
        super(source);
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    @Override
    public void accept(SshListener listener) {
        listener.disconnected(this);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        return buf.append(labels[1]).append(this.host).append(labels[0]).append(this.port).toString();
    }

    private static final String[] labels;

    // Decodes the label table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0008';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (84 ^ mask));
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
