package com.elrorio.inet.ssh;

/**
 * Event which is fired when an SSH connection is closed.
 *
 * @see com.elrorio.inet.ssh.SshListener#disconnected(SshDisconnectedEvent)
 */
public class SshDisconnectedEvent extends SshEvent {

    private String host;
    private int port;
    private static final String[] strings;

    /**
     * Constructs an event with the specified Ssh host and port to which we were connected.
     *
     * @param source ssh.
     * @param host   host.
     * @param port   port.
     */
    public SshDisconnectedEvent(Ssh source, String host,
                                int port) {
        super(source);
        this.host = host;
        this.port = port;
    }

    /**
     * Returns Ssh host to which we were connected.
     *
     * @return host to which we were connected.
     */
    public String getHost() {
        return host;
    }

    /**
     * Returns the port to which we were connected.
     *
     * @return the port to which we were connected.
     */
    public int getPort() {
        return port;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(SshListener l) {
        l.disconnected(this);
    }


    /**
     * {@inheritDoc}
     */

    @Override
    public String toString() {
        return new StringBuilder().append(strings[0]).append(host).append(strings[1]).append(port).toString();
    }

    // Decodes the string table from a length-prefixed pool.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String pool = "";
        int poolLength = "".length();
        char segmentLength = '\u0014';
        int position = -1;
        while (true) {
            position++;
            char[] chars = pool.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (126 ^ mask));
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
