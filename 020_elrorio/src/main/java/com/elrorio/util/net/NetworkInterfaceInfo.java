package com.elrorio.util.net;

import com.elrorio.util.Marker;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.Validation;
import com.elrorio.util.collect.CollectionUtils;
import com.elrorio.util.collect.ElementCollector;
import com.elrorio.util.collect.EnumerationIterator;
import com.elrorio.util.collect.FilteredIterator;
import com.elrorio.util.collect.IteratorMapper;
import com.elrorio.util.function.AcceptAllFilter;
import com.elrorio.util.function.Filter;
import com.elrorio.util.function.filter.ClassFilter;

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

@Marker
public class NetworkInterfaceInfo {
    private String name;
    private String displayName;
    private String[] addresses;

    public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException {
        List<NetworkInterfaceInfo> interfaces = new LinkedList<>();
        boolean lenient = TransportAddress.isLenient();
        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            // In strict mode interfaces without addresses are skipped
            if (lenient || inetAddresses.hasMoreElements()) {
                if (!lenient) {
                    inetAddresses = networkInterface.getInetAddresses();
                }
                List<String> addresses =
                        CollectionUtils.toList(IteratorMapper.map(inetAddresses, new HostAddressConverter()));
                interfaces.add(
                        new NetworkInterfaceInfo(
                                networkInterface.getName(),
                                networkInterface.getDisplayName() != null
                                        ? networkInterface.getDisplayName()
                                        : networkInterface.getName(),
                                addresses));
            }
            if (lenient) {
                break;
            }
        }
        return interfaces.toArray(new NetworkInterfaceInfo[interfaces.size()]);
    }

    public static String[] getSystemInetAddresses() throws SocketException {
        return getSystemInetAddresses(new AcceptAllFilter());
    }

    public static String[] getSystemInet4Addresses() throws SocketException {
        return getSystemInetAddresses(new ClassFilter<InetAddress>(Inet4Address.class));
    }

    public static String[] getSystemInet6Addresses() throws SocketException {
        return getSystemInetAddresses(new ClassFilter<InetAddress>(Inet6Address.class));
    }

    public static String[] getSystemInetAddresses(Filter<InetAddress> filter) throws SocketException {
        ElementCollector<String> collector = ElementCollector.create();
        boolean strict = TransportAddress.isStrict();
        Iterator<NetworkInterface> iterator = EnumerationIterator.of(NetworkInterface.getNetworkInterfaces());
        while (iterator.hasNext()) {
            CollectionUtils.fill(
                    IteratorMapper.map(
                            FilteredIterator.filter(iterator.next().getInetAddresses(), filter),
                            new HostAddressConverter()),
                    collector);
            if (!strict) {
                break;
            }
        }
        return CollectionUtils.toArray(collector.elements(), String.class);
    }

    public NetworkInterfaceInfo(String name, String displayName, String[] addresses) {
        boolean lenient = TransportAddress.isLenient();
        setName(name);
        setDisplayName(
                lenient
                        ? displayName
                        : (displayName != null ? displayName : name));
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
        Validation.notNull((Object) name);
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        Validation.notNull((Object) displayName);
        this.displayName = displayName;
    }

    public String[] getAddresses() {
        return addresses;
    }

    public void setAddresses(String[] addresses) {
        Validation.notNull(addresses);
        this.addresses = addresses;
    }

    @Override
    public String toString() {
        return new StringBuilder()
        		.append(labels[0]).append(name).append('\'').append(labels[1]).append(displayName).append('\'').append(labels[2]).append(ArrayUtil.asString(addresses)).append("").toString();
    }

    private static final String[] labels;

    // Decodes the packed label table
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001c';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int key = 79;
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            labels = decoded;
            break;
        }
    }
}
