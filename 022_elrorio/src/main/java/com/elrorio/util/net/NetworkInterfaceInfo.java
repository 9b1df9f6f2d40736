package com.elrorio.util.net;

import com.elrorio.util.Accumulator;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Enumerations;
import com.elrorio.util.FilteringIterators;
import com.elrorio.util.MappingIterators;
import com.elrorio.util.Parameters;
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

@ApplicationMarker
public class NetworkInterfaceInfo
{

    private String   name;
    private String   displayName;
    private String[] addresses;

    public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException {
        LinkedList<NetworkInterfaceInfo> interfaces = new LinkedList<NetworkInterfaceInfo>();

        boolean         suppressed = TransportAddress.isSuppressed();
        Enumeration<NetworkInterface> ifaceEnum = NetworkInterface.getNetworkInterfaces();
        while (ifaceEnum.hasMoreElements()) {
            NetworkInterface nic = ifaceEnum.nextElement();
            if (nic.getInetAddresses().hasMoreElements())
                interfaces.add(
                        new NetworkInterfaceInfo(nic.getName(),
                                                 nic.getDisplayName() != null ? nic.getDisplayName() : nic.getName(),
                                                 CollectionUtils.toList(MappingIterators.map(nic.getInetAddresses(),
                                                                       new HostAddress()))
                        )
                );
            if (suppressed)
                break;
        }

        return interfaces.toArray(new NetworkInterfaceInfo[interfaces.size()]);
    }

    public static String[] getSystemInetAddresses() throws SocketException {
        return getSystemInetAddresses(new UnaryPredicate.True());
    }

    public static String[] getSystemInet4Addresses() throws SocketException {
        return getSystemInetAddresses(new InstanceOfPredicate(Inet4Address.class));
    }

    public static String[] getSystemInet6Addresses() throws SocketException {
        return getSystemInetAddresses(new InstanceOfPredicate(Inet6Address.class));
    }

    public static String[] getSystemInetAddresses(
            UnaryPredicate<InetAddress> predicate) throws SocketException {
        Accumulator rv = Accumulator.create();
        boolean      notSuppressed = TransportAddress.isNotSuppressed();
        Iterator iterator = Enumerations.iterator(NetworkInterface.getNetworkInterfaces());
        while (iterator.hasNext()) {
            NetworkInterface nic = (NetworkInterface) iterator.next();
            CollectionUtils.forEach(
                MappingIterators.map(FilteringIterators.filter(nic.getInetAddresses(),
                                                predicate),
                        new HostAddress()),
                rv
            );
            if (!notSuppressed)
                break;
        }
        return CollectionUtils.toArray(rv.items(), String.class);
    }

    public NetworkInterfaceInfo(String name, String displayName, String[] addresses) {
        setName(name);
        setDisplayName(displayName != null ? displayName : name);
        setAddresses(addresses);
    }

    public NetworkInterfaceInfo(String name, String displayName, Collection<String> addresses) {
        this(name, displayName, addresses.toArray(new String[addresses.size()]));
    }

    public NetworkInterfaceInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        Parameters.assertNotNull(displayName);
        this.displayName = displayName;
    }

    public String[] getAddresses() {
        return addresses;
    }

    public void setAddresses(String[] addresses) {
        Parameters.assertNotNull(addresses);
        this.addresses = addresses;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[2]).append(name).append('\'')
                .append(strings[1]).append(displayName).append('\'')
                .append(strings[0]).append(ArrayUtils.toString(addresses))
                .append("")
                .toString();
    }

    private static class InfoGenerator extends UnaryFunction<NetworkInterface, NetworkInterfaceInfo>
    {
        @Override
        public NetworkInterfaceInfo evaluate(NetworkInterface iface) {
            List<String> list = CollectionUtils.toList(MappingIterators.map(iface.getInetAddresses(), new HostAddress()));
            return new NetworkInterfaceInfo(
                                iface.getName(),
                                iface.getDisplayName() != null ? iface.getDisplayName() : iface.getName(),
                                list);
        }
    }

    private static class HostAddress extends UnaryFunction<InetAddress, String>
    {
        @Override
        public String evaluate(InetAddress arg) {
            return arg.getHostAddress();
        }
    }

    private static final String[] strings;

    static {
        // Unpacks the length-prefixed, masked string table.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 12;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (119 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

}
