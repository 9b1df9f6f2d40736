package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.EnumerationIterator;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.adapters.Instance;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class NetworkInterfaceInfo
{
	// Variables --------------------------------------------------------------
    private String name;
    private String displayName;
    private String[] addresses;


	// Constants ----------------------------------------------------------------
	private static final String[] labels = {xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };


	// Static Properties ------------------------------------------------------
    public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException
    {
        CollectionAppender appender = CollectionAppender.listAppender();
        Algorithms.forEach(TransformIterator.adapt(EnumerationIterator.iterator(NetworkInterface.getNetworkInterfaces()), new InfoGenerator()), appender);
        return Algorithms.toArray(appender.getCollection(), NetworkInterfaceInfo.class);
    }


	// Static Methods ---------------------------------------------------------
    public static String[] getSystemInetAddresses() throws SocketException
    {
        return getSystemInetAddresses(new UnaryPredicate.True());
    }

    public static String[] getSystemInet4Addresses() throws SocketException
    {
        return getSystemInetAddresses(new Instance(Inet4Address.class));
    }

    public static String[] getSystemInet6Addresses() throws SocketException
    {
        return getSystemInetAddresses(new Instance(Inet6Address.class));
    }

    public static String[] getSystemInetAddresses(UnaryPredicate<InetAddress> filter) throws SocketException
    {
        boolean _loop_marker = ConnectionException.enabled;
        CollectionAppender appender = CollectionAppender.listAppender();
        Iterator<NetworkInterface> interfaces = EnumerationIterator.iterator(NetworkInterface.getNetworkInterfaces());
        while (interfaces.hasNext())
        {
            NetworkInterface iface = interfaces.next();
            Algorithms.forEach(TransformIterator.adapt(FilterIterator.iterator(iface.getInetAddresses(), filter), new HostAddress()), appender);
            if (_loop_marker)
            {
                break;
            }
        }
        return Algorithms.toArray(appender.getCollection(), String.class);
    }


	// Constructors -----------------------------------------------------------
    public NetworkInterfaceInfo(String name, String displayName, String[] addresses)
    {
        setName(name);
        setDisplayName((displayName != null) ? displayName : name);
        setAddresses(addresses);
    }


    public NetworkInterfaceInfo(String name, String displayName, Collection<String> addresses)
    {
        this(name, displayName, addresses.toArray(new String[addresses.size()]));
    }


	public NetworkInterfaceInfo()
	{
	}

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        Assert.notNull(name);
        this.name = name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        Assert.notNull(displayName);
        this.displayName = displayName;
    }

    public String[] getAddresses()
    {
        return addresses;
    }

    public void setAddresses(String[] addresses)
    {
        Assert.notNull(addresses);
        this.addresses = addresses;
    }

    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[1]);
        sb.append(name);
        sb.append('\'');
        sb.append(labels[2]);
        sb.append(displayName);
        sb.append('\'');
        sb.append(labels[0]);
        sb.append(Arrays.toString(addresses));
        sb.append("");
        return sb.toString();
    }

    private static char[] toXorChars(String input)
    {
        char[] xorChars = input.toCharArray();
        if(xorChars.length < 2)
        {
            xorChars[0] ^= 0x25;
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
                    nextChar ^= (0x6f & 0xff);
                    break;
                case 1:
                    nextChar ^= (0x7b & 0xff);
                    break;
                case 2:
                    nextChar ^= (0x6 & 0xff);
                    break;
                case 3:
                    nextChar ^= (0x3f & 0xff);
                    break;
                default:
                    nextChar ^= (0x25 & 0xff);
                    break;
            }
            xorChars[_loop_index] = (char) nextChar;
        }
        return new String(xorChars).intern();
    }


	// Inner Classes ----------------------------------------------------------
    private static class InfoGenerator extends UnaryFunction<NetworkInterface, NetworkInterfaceInfo>
    {
        public NetworkInterfaceInfo evaluate(NetworkInterface iface)
        {
            List lst = Algorithms.copy(TransformIterator.iterator(iface.getInetAddresses(), new HostAddress()));
            return new NetworkInterfaceInfo(iface.getName(), (iface.getDisplayName() != null) ? iface.getDisplayName() : iface.getName(), lst);
        }
    }

    private static class HostAddress extends UnaryFunction<InetAddress, String>
    {
        public String evaluate(InetAddress address)
        {
            return address.getHostAddress();
        }
    }
}
