package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.ConnectionStatistics;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.net.NetTools;

public class ConnectionInfo
{
    public final Connection connection;
    public final String name;
    public final long createdAt;
    public String username;
    public final String protocol;


    public ConnectionInfo(Connection connection, String name, String username, String protocol)
    {
        Assert.notNull(connection);
        this.connection = connection;

        Assert.notNull(name);
        this.name = name;

        this.createdAt = System.currentTimeMillis();

        Assert.notNull(username);
        this.username = username;

        Assert.notNull(protocol);
        this.protocol = protocol;
    }

    public ConnectionStatistics toStatistics()
    {
        int count = StateCounter.count;
        long now = System.currentTimeMillis();
        long upTime = now - createdAt;

        ConnectionStatistics statistics = new ConnectionStatistics(name, createdAt, upTime,
                                        connection.getLocalAddress(), connection.getLocalPort(),
                                        connection.getRemoteAddress(), connection.getRemotePort(),
                                        username, protocol);
        if (AbstractEvent.controlFlag)
        {
            count++;
            StateCounter.count = count;
        }
        return statistics;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if ((o == null) || (getClass() != o.getClass()))
        {
            return false;
        }

        ConnectionInfo that = (ConnectionInfo)o;
        return (connection.equals(that.connection)) || (sameEndpoints(that));
    }

    private boolean sameEndpoints(ConnectionInfo that)
    {
        return NetTools.sameBinding(connection.getLocalAddress(), connection.getLocalPort(),
                that.connection.getLocalAddress(), that.connection.getLocalPort()) &&
                NetTools.sameBinding(connection.getRemoteAddress(), connection.getRemotePort(),
                        that.connection.getRemoteAddress(), that.connection.getRemotePort());
    }

    public int hashCode()
    {
        return connection.hashCode();
    }

    public String toString()
    {
        int count = StateCounter.count;
        String text = labels[2] + connection + labels[1] + name + '\'' + labels[3] + createdAt + labels[0] + username +
               '\'' + labels[4] + protocol + '\'' + '}';
        if (count != 0)
        {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
        return text;
    }


    private static final String[] labels =
            {
                    decode(unmask("")),
                    decode(unmask("")),
                    decode(unmask("")),
                    decode(unmask("")),
                    decode(unmask(""))
            };

    private static char[] unmask(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
