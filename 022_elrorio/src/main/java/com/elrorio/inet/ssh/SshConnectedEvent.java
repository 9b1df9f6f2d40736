package com.elrorio.inet.ssh;

/**
 * SshEvent sent when connected to the SSH server.
 */
public class SshConnectedEvent extends SshEvent {

    /** @see #getHost */
    private String host;

    /** @see #getPort */
    private int port;

    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 17;
        int index = -1;
        int key = 89;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    /**
     * @param host the server this SSH has connected to
     * @param port the port used on the server
     */
    public SshConnectedEvent(Ssh source, String host, int port) {
        super(source);
        this.host = host;
        this.port = port;
    }

    /** Gets the server this SSH has connected to. */
    public String getHost() {
        return host;
    }

    /** Gets the port used on the server. */
    public int getPort() {
        return port;
    }

    @Override
    public void accept(SshListener l) {
        l.connected(this);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(STRINGS[0]).append(host).append(STRINGS[1]).append(port);
        return buf.toString();
    }
}
