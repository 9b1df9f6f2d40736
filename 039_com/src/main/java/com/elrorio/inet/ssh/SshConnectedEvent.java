package com.elrorio.inet.ssh;

/**
 * Event which is fired when an SSH connection is established.
 *
 * @see com.elrorio.inet.ssh.SshListener#connected(SshConnectedEvent)
 */
public class SshConnectedEvent extends SshEvent {

    private String host;
    private int port;
    private static final String[] strings;

    /**
     * Constructs an event with the specified Ssh host and port to which we are connected.
     *
     * @param source ssh.
     * @param host   host.
     * @param port   port.
     */
    public SshConnectedEvent(Ssh source, String host,
                             int port) {
        super(source);
        this.host = host;
        this.port = port;
    }

    /**
     * Returns Ssh host to which we are connected.
     *
     * @return host to which we are connected.
     */
    public String getHost() {
        return host;
    }

    /**
     * Returns the port to which we are connected.
     *
     * @return the port to which we are connected.
     */
    public int getPort() {
        return port;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(SshListener l) {
        l.connected(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return new StringBuilder().append(strings[1]).append(host).append(strings[0]).append(port).toString();
    }

    // Decodes the string table from a length-prefixed pool.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String pool = "";
        int poolLength = "".length();
        char segmentLength = '\b';
        int position = -1;
        while (true) {
            position++;
            char[] chars = pool.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (43 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= poolLength) {
                break;
            }
            segmentLength = pool.charAt(position);
        }
        strings = decoded;
    }
}
