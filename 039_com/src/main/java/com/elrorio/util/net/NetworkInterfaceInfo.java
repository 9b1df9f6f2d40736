package com.elrorio.util.net;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.EnumerationAdapter;
import com.elrorio.util.EnumerationFilter;
import com.elrorio.util.IteratorFunctions;
import com.elrorio.util.MappedIterator;
import com.elrorio.util.Parameters;
import com.elrorio.util.ElementCollector;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.adapters.InstanceOfPredicate;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SourceMarker
public class NetworkInterfaceInfo
{
    private String name;
    private String displayName;
    private String[] addresses;

    private static class HostAddress extends UnaryFunction<InetAddress, String>
    {
        @Override
        public String evaluate(InetAddress inetAddress)
        {
            return inetAddress.getHostAddress();
        }
    }

    private static class InfoGenerator extends UnaryFunction<NetworkInterface, NetworkInterfaceInfo>
    {
        @Override
        public NetworkInterfaceInfo evaluate(NetworkInterface networkInterface)
        {
          Collection<String> addrList = IteratorFunctions.toList(MappedIterator.of(networkInterface.getInetAddresses(), new HostAddress()));
            String name = networkInterface.getName();
            String displayName = (networkInterface.getDisplayName() != null) ? networkInterface.getDisplayName() : networkInterface.getName();
            return new NetworkInterfaceInfo(name, displayName, addrList);
        }
    }

    public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException
    {
        List<NetworkInterfaceInfo> list = new LinkedList<NetworkInterfaceInfo>();

        String[] strings2 = TransportAddress.getStrings();

        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
        do
        {
            if (!en.hasMoreElements())
            {
                break;
            }
            NetworkInterface networkInterface = en.nextElement();
            if (networkInterface.getInetAddresses().hasMoreElements())
            {
                Collection<String> addrList = IteratorFunctions.toList(MappedIterator.of(networkInterface.getInetAddresses(), new HostAddress()));
                String name = networkInterface.getName();
                String displayName = (networkInterface.getDisplayName() != null) ? networkInterface.getDisplayName() : networkInterface.getName();
                NetworkInterfaceInfo nii = new NetworkInterfaceInfo(name, displayName, addrList);

                list.add(nii);

            }

            if (strings2 != null)
            {
                break;
            }
        }
        while (true);
        return list.toArray(new NetworkInterfaceInfo[]{});
    }

    public static String[] getSystemInetAddresses() throws SocketException
    {
        return getSystemInetAddresses(new UnaryPredicate.True<InetAddress>());
    }

    public static String[] getSystemInet4Addresses() throws SocketException
    {
        return getSystemInetAddresses(new InstanceOfPredicate<InetAddress>(Inet4Address.class));
    }

    public static String[] getSystemInet6Addresses() throws SocketException
    {
        return getSystemInetAddresses(new InstanceOfPredicate<InetAddress>(Inet6Address.class));
    }

    public static String[] getSystemInetAddresses(UnaryPredicate<InetAddress> predicate) throws SocketException
    {
        ElementCollector<String> collector = ElementCollector.createList();

        String[] strings2 = TransportAddress.getStrings();

        Iterator<NetworkInterface> en = EnumerationAdapter.toIterator(NetworkInterface.getNetworkInterfaces());
        do
        {
            if (!en.hasNext())
            {
                break;
            }
            NetworkInterface networkInterface = en.next();
            IteratorFunctions.forEach(
                    MappedIterator.of(
                            EnumerationFilter.filter(networkInterface.getInetAddresses(), predicate),
                            new HostAddress()
                    ),
                    collector
            );
            if (strings2 != null)
            {
                break;
            }
        }
        while (true);
        return IteratorFunctions.toArray(collector.getCollection(), String.class);
    }

    public NetworkInterfaceInfo(String name, String displayName, String[] addresses)
    {
        setName(name);
        setDisplayName((displayName != null) ? displayName : name);
        setAddresses(addresses);
    }

    public NetworkInterfaceInfo(String name, String displayName, Collection<String> addresses)
    {
        this(name, displayName, addresses.toArray(new String[]{}));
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
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        Parameters.assertNotNull(displayName);
        this.displayName = displayName;
    }

    public String[] getAddresses()
    {
        return addresses;
    }

    public void setAddresses(String[] addresses)
    {
        Parameters.assertNotNull(addresses);
        this.addresses = addresses;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(messages[0])
          .append(name)
          .append('\'')
          .append(messages[1])
          .append(displayName)
          .append('\'')
          .append(messages[2])
          .append(ArrayUtils.toString(addresses))
          .append("");
        return sb.toString();
    }

    private static final String[] messages;

    // Decodes the packed, XOR-masked message strings; each segment is preceded by its length.
    static
    {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u001c';
        int index = -1;
        int[] mask = {73, 48, 97, 31, 82, 2, 114};
        while (true)
        {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                chars[i] ^= 86 ^ mask[i % 7];
            }
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < packedLength)
            {
                segmentLength = packed.charAt(index);
            }
            else
            {
                break;
            }
        }
        messages = decoded;
    }
}
