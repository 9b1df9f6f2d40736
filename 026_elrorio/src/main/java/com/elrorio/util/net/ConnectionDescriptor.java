package com.elrorio.util.net;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

public class ConnectionDescriptor
{
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private long timeout;

    public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, long timeout)
    {
        this.localAddress = localAddress;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Parameters.assertGreaterOrEqual(timeout, 0L, messages[0]);
        this.timeout = timeout;
    }

    public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, Time timeout)
    {
        this(localAddress, remoteAddress, timeout.toMillis());
    }

    public ConnectionDescriptor(TransportAddress remoteAddress, long timeout)
    {
        this(null, remoteAddress, timeout);
    }

    public ConnectionDescriptor(TransportAddress remoteAddress, Time timeout)
    {
        this(remoteAddress, timeout.toMillis());
    }

    public ConnectionDescriptor(ConnectionDescriptor d)
    {
        this(d.localAddress != null ? new TransportAddress(d.localAddress) : null,
             new TransportAddress(d.remoteAddress),
             d.timeout);
    }

    public ConnectionDescriptor()
    {
    }

    public TransportAddress getLocalAddress()
    {
        return localAddress;
    }

    public void setLocalAddress(TransportAddress localAddress)
    {
        this.localAddress = localAddress;
    }

    public TransportAddress getRemoteAddress()
    {
        return remoteAddress;
    }

    public void setRemoteAddress(TransportAddress remoteAddress)
    {
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    public long getTimeout()
    {
        return timeout;
    }

    public void setTimeout(long timeout)
    {
        Parameters.assertGreaterOrEqual(timeout, 0L, messages[4]);
        this.timeout = timeout;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionDescriptor desc = (ConnectionDescriptor) o;

        return remoteAddress.equals(desc.remoteAddress);
    }

    @Override
    public int hashCode()
    {
        return remoteAddress.hashCode();
    }

    @Override
    public String toString()
    {
        return new StringBuilder().
                append(messages[1]).
                append(localAddress).
                append(messages[2]).
                append(remoteAddress).
                append(messages[3]).
                append(timeout).
                append("").
                toString();
    }

    private static final String[] messages;

    static {
        // decodes two packed string tables; each further chunk is prefixed by its length
        String[] decoded = new String[5];
        int count = 0;
        String[] sources = {"", ""};
        int[] firstLengths = {'\u0012', '\n'};
        int[] seeds = {112, 8};
        for (int part = 0; part < sources.length; part++) {
            String source = sources[part];
            int length = firstLengths[part];
            int pos = 0;
            while (true) {
                char[] chars = source.substring(pos, pos + length).toCharArray();
                decode(chars, seeds[part]);
                decoded[count++] = new String(chars).intern();
                if ((pos += length) < source.length()) {
                    length = source.charAt(pos);
                    pos++;
                } else {
                    break;
                }
            }
        }
        messages = decoded;
    }

    private static void decode(char[] chars, int seed)
    {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= seed;
            switch (i % 7) {
                case 0: chars[i] ^= 97;
                    break;
                case 1: chars[i] ^= 122;
                    break;
                case 2: chars[i] ^= 64;
                    break;
                case 3: chars[i] ^= 103;
                    break;
                case 4: chars[i] ^= 103;
                    break;
                case 5: chars[i] ^= 92;
                    break;
                default: chars[i] ^= 96;
            }
        }
    }
}
