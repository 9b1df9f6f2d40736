package com.elrorio.util.net;

import com.elrorio.util.Assert;

public class ConnectionDescriptor
{
	// Variables --------------------------------------------------------------
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
	private long timeout;


	// Constants ----------------------------------------------------------------
    private static final String[] labels = {xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };


	// Constructors -----------------------------------------------------------
    public ConnectionDescriptor(TransportAddress local, TransportAddress remote, long timeout)
    {
        setLocalAddress(local); // it should be ok to let it be null
        setRemoteAddress(remote);
        setTimeout(timeout);
    }


    public ConnectionDescriptor(TransportAddress remote, long timeout)
    {
        this(null, remote, timeout);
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
        Assert.notNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    public long getTimeout()
    {
        return timeout;
    }

    public void setTimeout(long timeout)
    {
        Assert.greaterOrEqual(timeout, 0L, labels[4]);
        this.timeout = timeout;
    }

    public long getNormalizedTimeout(long defaultTimeout)
    {
        Assert.greater(defaultTimeout, 0L, labels[3]);
        return (timeout > 0) ? timeout : defaultTimeout;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ConnectionDescriptor that = (ConnectionDescriptor) o;

        return remoteAddress.equals(that.remoteAddress);
    }

    public int hashCode()
    {
        return remoteAddress.hashCode();
    }

    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[1]);
        sb.append(localAddress);
        sb.append(labels[2]);
        sb.append(remoteAddress);
        sb.append(labels[0]);
        sb.append(timeout);
        sb.append("");
        return sb.toString();
    }

    private static char[] toXorChars(String input)
    {
        char[] xorChars = input.toCharArray();
        if(xorChars.length < 2)
        {
            xorChars[0] ^= 0x78;
        }
        return xorChars;
    }

    private static String xorDecode(char[] xorChars)
    {
        for (int _loop_index = 0, _size = xorChars.length; _loop_index < _size; _loop_index++)
        {
            int nextChar = xorChars[_loop_index];
            switch (_loop_index % 5)
            {
                case 0:
                    nextChar ^= (0x38 & 0xff);
                    break;
                case 1:
                    nextChar ^= (0x5c & 0xff);
                    break;
                case 2:
                    nextChar ^= (0x3d & 0xff);
                    break;
                case 3:
                    nextChar ^= (0x4f & 0xff);
                    break;
                default:
                    nextChar ^= (0x78 & 0xff);
                    break;
            }
            xorChars[_loop_index] = (char) nextChar;
        }
        return new String(xorChars).intern();
    }
}
