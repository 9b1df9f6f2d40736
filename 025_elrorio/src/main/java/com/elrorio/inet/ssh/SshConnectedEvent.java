package com.elrorio.inet.ssh;

/**
 * An {@code SshEvent} type indicating that an {@code Ssh} client has successfully connected to a host.
 */
@SuppressWarnings("ALL")
public class SshConnectedEvent
    extends SshEvent
{
    private String host;
    private int port;
    private static final String[] decodedStrings = decodeStrings();

    /**
     * Initializes a class instance from the given parameters.
     *
     * @param ssh         the {@code Ssh} instance generating this event
     * @param targetHost  the host to which the {@code Ssh} instance is connected
     * @param targetPort  the port of the host to which the {@code Ssh} instance is connected
     */
    public SshConnectedEvent(Ssh ssh, String targetHost, int targetPort)
    {
        super(ssh);
        host = targetHost;
        port = targetPort;
    }

    /**
     * Returns the host to which the {@code Ssh} instance is connected.
     *
     * @return  the host to which the {@code Ssh} instance is connected
     */
    public String getHost()
    {
        return host;
    }

    /**
     * Returns the port of the host to which the {@code Ssh} instance is connected.
     *
     * @return  the port of the host to which the {@code Ssh} instance is connected
     */
    public int getPort()
    {
        return port;
    }

    @Override
    public void accept(SshListener listener)
    {
        listener.connected(this);
    }

    @Override
    public String toString()
    {
        return new StringBuilder()
            .append(decodedStrings[0])
            .append(host)
            .append(decodedStrings[1])
            .append(port)
            .toString();
    }

    // Decodes the string table from a length-prefixed literal; each segment's characters are XOR-ed with the key
    // and a seven-entry pattern.
	private static String[] decodeStrings()
    {
        String src = "";
        int len = src.length();
        String[] strings = new String[2];
        int count = 0;
        int key = 72;
        char segmentLength = 17;
        int idx = -1;
        while (true)
        {
            idx++;
            char[] data = src.substring(idx, idx + segmentLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch (pos % 7)
                {
                    case 0:
                        mask = 0x59;
                        break;

                    case 1:
                        mask = 0x51;
                        break;

                    case 2:
                        mask = 0x35;
                        break;

                    case 3:
                        mask = 0xb;
                        break;

                    case 4:
                        mask = 0x54;
                        break;

                    case 5:
                        mask = 0x1b;
                        break;

                    default:
                        mask = 0x4f;
                        break;
                }
                data[pos] = (char) (data[pos] ^ (key ^ mask));
                pos++;
            }
            while (pos < data.length);

            strings[count++] = new String(data).intern();
            idx += segmentLength;
            if (idx >= len)
            {
                return strings;
            }
            segmentLength = src.charAt(idx);
        }
    }
}
