package com.elrorio.util.net;

import com.elrorio.util.Checks;
import com.elrorio.util.PublicApi;
import com.elrorio.util.TextUtils;
import com.elrorio.util.collections.Accumulator;
import com.elrorio.util.collections.CollectionUtils;
import com.elrorio.util.collect.EnumerationIterator;
import com.elrorio.util.collections.FilteringIterator;
import com.elrorio.util.collections.MappingIterator;
import com.elrorio.util.function.AcceptAllPredicate;
import com.elrorio.util.function.Predicate;
import com.elrorio.util.function.predicates.FamilyPredicate;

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
 * Contains information about a network interface (its name and IP addresses).
 */
@PublicApi
public class NetworkInterfaceInfo {
    private String name;                ///< interface name
    private String displayName;         ///< interface display name
    private String[] addresses;         ///< interface ip addresses

    public NetworkInterfaceInfo() {}

    /**
     * Creates a new instance of NetworkInterfaceInfo.
     *
     * @param name        interface name
     * @param displayName interface display name
     * @param addresses   interface ip addresses
     */
    public NetworkInterfaceInfo(final String name, final String displayName, final String[] addresses) {
        setName(name);
        String shownName = displayName;
        if (!TransportAddress.skipChecks) {
            shownName = null == displayName ? name : displayName;
        }
        setDisplayName(shownName);
        setAddresses(addresses);
    }

    /**
     * Creates a new instance of NetworkInterfaceInfo.
     *
     * @param name        interface name
     * @param displayName interface display name
     * @param addresses   interface ip addresses
     */
    public NetworkInterfaceInfo(final String name, final String displayName, final Collection<String> addresses) {
        this(name, displayName, addresses.toArray(new String[addresses.size()]));
    }

    /**
     * Returns interface name.
     *
     * @return interface name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets interface name.
     *
     * @param name interface name
     */
    public void setName(final String name) {
        Checks.notNull((Object) name);
        this.name = name;
    }

    /**
     * Returns interface display name.
     *
     * @return interface display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets interface display name.
     *
     * @param displayName interface display name
     */
    public void setDisplayName(final String displayName) {
        Checks.notNull((Object) displayName);
        this.displayName = displayName;
    }

    /**
     * Returns interface ip addresses.
     *
     * @return interface ip addresses
     */
    public String[] getAddresses() {
        return addresses;
    }

    /**
     * Sets interface ip addresses.
     *
     * @param addresses interface ip addresses
     */
    public void setAddresses(final String[] addresses) {
        Checks.notNull(addresses);
        this.addresses = addresses;
    }

    /**
     * Returns interface description (which is composed of name, display name and ip addresses).
     *
     * @return interface description
     */
    @Override
    public String toString() {
        return strings[2] + name + '\'' +
                strings[1] + displayName + '\'' +
                strings[0] + TextUtils.arrayToString(addresses) + "";
    }

    /**
     * Returns array of system network interfaces.
     *
     * @return array of interfaces
     * @throws SocketException if some socket error occurs
     */
    public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException {
        final boolean skipChecks = TransportAddress.skipChecks;
        List<NetworkInterfaceInfo> ips = new LinkedList<NetworkInterfaceInfo>();
        for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
            NetworkInterface networkInterface = interfaces.nextElement();
            Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
            addressCheck:
            {
                // interfaces without addresses are skipped
                if (!skipChecks) {
                    if (!addresses.hasMoreElements()) {
                        break addressCheck;
                    }
                    addresses = networkInterface.getInetAddresses();
                }
                final List list = CollectionUtils.toList(MappingIterator.of(addresses, new AddressMapper()));
                ips.add(new NetworkInterfaceInfo(networkInterface.getName(),
                                                 networkInterface.getDisplayName() != null ? networkInterface.getDisplayName() : networkInterface.getName(),
                                                 list));
            }
            if (skipChecks) {
                break;
            }
        }
        return ips.toArray(new NetworkInterfaceInfo[ips.size()]);
    }

    /**
     * Returns system IP addresses.
     *
     * @return system ip addresses (IPv4 and IPv6)
     * @throws SocketException if some socket error occurs
     */
    public static String[] getSystemInetAddresses() throws SocketException {
        return getSystemInetAddresses(new AcceptAllPredicate());
    }

    /**
     * Returns system IPv4 addresses.
     *
     * @return system IPv4 addresses
     * @throws SocketException if some socket error occurs
     */
    public static String[] getSystemInet4Addresses() throws SocketException {
        return getSystemInetAddresses(new FamilyPredicate(Inet4Address.class));
    }

    /**
     * Returns system IPv6 addresses.
     *
     * @return system IPv6 addresses
     * @throws SocketException if some socket error occurs
     */
    public static String[] getSystemInet6Addresses() throws SocketException {
        return getSystemInetAddresses(new FamilyPredicate(Inet6Address.class));
    }

    /**
     * Returns system IP addresses which pass given predicate.
     *
     * @param addressPredicate IP address predicate
     * @return ip addresses which pass given filter
     * @throws SocketException if some socket error occurs
     */
    public static String[] getSystemInetAddresses(final Predicate<InetAddress> addressPredicate) throws SocketException {
        final boolean skipChecks = TransportAddress.skipChecks;
        final Accumulator addresses = Accumulator.create();
        for (final Iterator interfaces = EnumerationIterator.fromEnumeration(NetworkInterface.getNetworkInterfaces());
             interfaces.hasNext(); ) {
            CollectionUtils.addAll(
                    MappingIterator.of(FilteringIterator.filter(((NetworkInterface) interfaces.next()).getInetAddresses(), addressPredicate),
                                       new AddressMapper()),
                    addresses);
            if (skipChecks) {
                break;
            }
        }
        return CollectionUtils.toArray(addresses.getValues(), String.class);
    }

    private static final String[] strings;

    static {
        int index = -1;
        String decoded[] = new String[3];
        char chars[] = "".toCharArray();
        do {
            int length = chars.length;
            for (int position = 0; length > position; position++) {
                char c = chars[position];
                int key;
                switch (position % 5) {
                    case 0:
                        key = 10;
                        break;

                    case 1:
                        key = 41;
                        break;

                    case 2:
                        key = 54;
                        break;

                    case 3:
                        key = 110;
                        break;

                    default:
                        key = 4;
                        break;
                }
                chars[position] = (char) (c ^ key);
            }

            String s = (new String(chars)).intern();
            switch (index) {
                case 0:
                    decoded[1] = s;
                    chars = "".toCharArray();
                    index = 1;
                    continue;

                case 1:
                    decoded[2] = s;
                    strings = decoded;
                    break;

                default:
                    decoded[0] = s;
                    chars = "".toCharArray();
                    index = 0;
                    continue;
            }
            break;
        } while (true);
    }
}
