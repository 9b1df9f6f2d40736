package com.elrorio.util.net;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.EnumerationAdapter;
import com.elrorio.util.EnumerationFilter;
import com.elrorio.util.EnumerationMapper;
import com.elrorio.util.FunctionalUtil;
import com.elrorio.util.HexUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.ResultCollector;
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

@ClassMarker
public class NetworkInterfaceInfo
{
    public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException {
        final List<NetworkInterfaceInfo> result = new LinkedList<NetworkInterfaceInfo>();
        final int state = TransportAddress.stateCode();
        final Enumeration<NetworkInterface> interfaceEnumeration = NetworkInterface.getNetworkInterfaces();
        while (interfaceEnumeration.hasMoreElements()) {
            final NetworkInterface networkInterface = interfaceEnumeration.nextElement();
            if (networkInterface.getInetAddresses().hasMoreElements()) {
                final List<String> addresses = FunctionalUtil.toList(EnumerationMapper.map(networkInterface.getInetAddresses(), new HostAddress()));
                result.add(new NetworkInterfaceInfo(networkInterface.getName(),
                        networkInterface.getDisplayName() != null ? networkInterface.getDisplayName() : networkInterface.getName(),
                        addresses));
            }
            if (state != 0) {
                break;
            }
        }

        return result.toArray(new NetworkInterfaceInfo[0]);
    }

    /**
     * Return the host addresses of all of the system's network interfaces.
     *
     * @return array of host addresses
     * @throws SocketException thrown if there is a problem reading the system interfaces
     */
    public static String[] getSystemInetAddresses() throws SocketException {
        return getSystemInetAddresses(new UnaryPredicate.True<InetAddress>());
    }

    public static String[] getSystemInet4Addresses() throws SocketException {
        return getSystemInetAddresses(new InstanceOfPredicate<InetAddress>(Inet4Address.class));
    }

    public static String[] getSystemInet6Addresses() throws SocketException {
        return getSystemInetAddresses(new InstanceOfPredicate<InetAddress>(Inet6Address.class));
    }

    public static String[] getSystemInetAddresses(final UnaryPredicate<InetAddress> predicate) throws SocketException {
        final ResultCollector<String> hosts = ResultCollector.create();
        final int state = TransportAddress.stateCode();
        final Iterator<NetworkInterface> interfaces = EnumerationAdapter.asIterator(NetworkInterface.getNetworkInterfaces());
        while (interfaces.hasNext()) {
            final NetworkInterface networkInterface = interfaces.next();
            FunctionalUtil.addAll(EnumerationMapper.map(EnumerationFilter.filter(networkInterface.getInetAddresses(), predicate), new HostAddress()), hosts);
            if (state != 0) {
                break;
            }
        }

        return FunctionalUtil.toArray(hosts.getResults(), String.class);
    }

    private static class InfoGenerator extends UnaryFunction<NetworkInterface, NetworkInterfaceInfo> {
        @Override
        public NetworkInterfaceInfo evaluate(final NetworkInterface networkInterface) {
            final List<String> addresses = FunctionalUtil.toList(EnumerationMapper.map(networkInterface.getInetAddresses(), new HostAddress()));
            return new NetworkInterfaceInfo(networkInterface.getName(),
                    networkInterface.getDisplayName() != null ? networkInterface.getDisplayName() : networkInterface.getName(),
                    addresses);
        }
    }

    private static class HostAddress extends UnaryFunction<InetAddress, String> {
        @Override
        public String evaluate(final InetAddress inetAddress) {
            return inetAddress.getHostAddress();
        }
    }

    public NetworkInterfaceInfo(String name, String displayName, String[] addresses) {
        super();
        setName(name);
        setDisplayName(displayName != null ? displayName : name);
        setAddresses(addresses);
    }

    public NetworkInterfaceInfo(String name, String displayName, Collection<String> addresses) {
        this(name, displayName, addresses.toArray(new String[0]));
    }

    public NetworkInterfaceInfo() {
        super();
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

    /**
     * Override to output an interface representation
     * @return string representation of this object
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(decodedStrings[2]).append(name).append('\'');
        sb.append(decodedStrings[1]).append(displayName).append('\'');
        sb.append(decodedStrings[0]).append(HexUtil.arrayToString(addresses));
        sb.append("");
        return sb.toString();
    }

    private String name;
    private String displayName;
    private String[] addresses;

    private static final String[] decodedStrings;
    
    static {
        final String[] strings = new String[3];
        int count = 0;
        final String packed = "";
        final int packedLength = packed.length();
        int chunkLength = '\f';
        int offset = -1;
        // each chunk is followed by the length of the next one; its characters are XOR-masked
        while (true) {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 27;
                        break;
                    }
                    case 1: {
                        mask = 23;
                        break;
                    }
                    case 2: {
                        mask = 121;
                        break;
                    }
                    case 3: {
                        mask = 24;
                        break;
                    }
                    case 4: {
                        mask = 113;
                        break;
                    }
                    case 5: {
                        mask = 49;
                        break;
                    }
                    default: {
                        mask = 2;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (23 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        decodedStrings = strings;
    }
}
