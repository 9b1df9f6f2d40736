package com.elrorio.util.k;

import com.elrorio.util.ArrayFormatter;
import com.elrorio.util.Guard;
import com.elrorio.util.Internal;
import com.elrorio.util.collections.CollectionUtils;
import com.elrorio.util.collections.EnumerationIterator;
import com.elrorio.util.collections.FilteredIterator;
import com.elrorio.util.collections.MappedIterator;
import com.elrorio.util.collections.StringCollector;
import com.elrorio.util.predicate.AnyPredicate;
import com.elrorio.util.predicate.Predicate;
import com.elrorio.util.predicate.basic.InstanceOfPredicate;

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

/**
 * @see InetAddress
 * @see NetworkInterface
 */
@Internal
public class NetworkInterfaceInfo {

    private String name;
    private String displayName;
    private String[] addresses;

    private static final String[] labels;

    public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException {
        List<NetworkInterfaceInfo> interfaces = new LinkedList<NetworkInterfaceInfo>();
        int[] flags = TransportAddress.getFlags();
        for (Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces(); nics.hasMoreElements();) {
            NetworkInterface nic = nics.nextElement();
            // interfaces without addresses are skipped
            if (flags != null || nic.getInetAddresses().hasMoreElements()) {
                List<String> ips = CollectionUtils.uniqueStringsOf(MappedIterator.map(nic.getInetAddresses(), new HostAddressFunction(null)));
                interfaces.add(new NetworkInterfaceInfo(nic.getName(), nic.getDisplayName() != null ? nic.getDisplayName() : nic.getName(), ips));
            }
            if (flags != null)
                break;
        }
        return interfaces.toArray(new NetworkInterfaceInfo[interfaces.size()]);
    }

    public static String[] getSystemInetAddresses() throws SocketException {
        return getSystemInetAddresses(new AnyPredicate());
    }

    public static String[] getSystemInet4Addresses() throws SocketException {
        return getSystemInetAddresses(new InstanceOfPredicate(Inet4Address.class));
    }

    public static String[] getSystemInet6Addresses() throws SocketException {
        return getSystemInetAddresses(new InstanceOfPredicate(Inet6Address.class));
    }

    public static String[] getSystemInetAddresses(Predicate<InetAddress> fltr) throws SocketException {
        StringCollector list = StringCollector.create();
        int[] flags = TransportAddress.getFlags();
        for (Iterator<NetworkInterface> i = EnumerationIterator.of(NetworkInterface.getNetworkInterfaces()); i.hasNext();) {
            NetworkInterface nic = i.next();
            CollectionUtils.addAll(MappedIterator.map(FilteredIterator.filter(nic.getInetAddresses(), fltr), new HostAddressFunction(null)), list);
            if (flags != null)
                break;
        }
        return CollectionUtils.toArray(list.values(), String.class);
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 42;
            case 1:
                return 58;
            case 2:
                return 51;
            case 3:
                return 59;
            case 4:
                return 108;
            case 5:
                return 98;
            default:
                return 61;
        }
    }

    private static String[] decodedStrings() {
        String[] decoded = new String[3];
        int length = 0;
        String encoded = "";
        int blockSize = encoded.length();
        int position = -1;
        char block = 28;
        while (true) {
            position += 1;
            char[] charArray = encoded.substring(position, position + block).toCharArray();
            for (int i = 0; i < charArray.length; ++i)
                charArray[i] ^= 126 ^ mask(i);
            String decodedString = new String(charArray).intern();
            decoded[length++] = decodedString;
            position += block;
            if (position < blockSize)
                block = encoded.charAt(position);
            else
                break;
        }
        return decoded;
    }

    static {
        String[] decodedStrings = decodedStrings();
        labels = decodedStrings;
    }

    public NetworkInterfaceInfo() {
    }

    public NetworkInterfaceInfo(String name, String displayName, String[] ips) {
        int[] flags = TransportAddress.getFlags();
        setName(name);
        setDisplayName(flags != null || displayName != null ? displayName : name);
        setAddresses(ips);
    }

    public NetworkInterfaceInfo(String name, String displayName, Collection<String> ips) {
        this(name, displayName, ips.toArray(new String[ips.size()]));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Guard.requireNonNull((Object) name);
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        Guard.requireNonNull((Object) name);
        this.displayName = name;
    }

    public String[] getAddresses() {
        return addresses;
    }

    public void setAddresses(String[] ips) {
        Guard.requireNonNull(ips);
        this.addresses = ips;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[0]).append(name).append('\'')
                .append(labels[1]).append(displayName).append('\'')
                .append(labels[2]).append(ArrayFormatter.join(addresses)).append("")
                .toString();
    }

}
