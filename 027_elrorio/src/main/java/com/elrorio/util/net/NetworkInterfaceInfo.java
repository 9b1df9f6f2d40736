package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.EnumerationIterator;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.collections.Mapping;
import com.elrorio.util.collections.TransformIterator;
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

/**
 * Provides information related to a system's network interface card.
 * <p>
 * All returned strings are expected to be implementation-dependent and thus
 * are likely to vary on different system configurations.
 */
public class NetworkInterfaceInfo {

    /**
     * Returns descriptors of all the system's network interface cards.
     *
     * @return an array of <code>NetworkInterfaceInfo</code>.
     * @throws SocketException if failed to enumerate the system's network interfaces.
     */
    public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException {

        CollectionAppender appender = CollectionAppender.listAppender();
        Algorithms.forEach(
                TransformIterator.adapt(EnumerationIterator.iterator(NetworkInterface.getNetworkInterfaces()),
                        new InfoGenerator()), appender);

        return (NetworkInterfaceInfo[])Algorithms.toArray(appender.getCollection(), NetworkInterfaceInfo.class);
    }

    /**
     * Returns the IP/network addresses of all the network interface cards on this machine.
     *
     * @return an array of IP addresses.
     * @throws SocketException if an error occurs during the operation.
     * @see #getSystemInetAddresses(UnaryPredicate)
     * @see #getSystemInet4Addresses()
     * @see #getSystemInet6Addresses()
     */
    public static String[] getSystemInetAddresses() throws SocketException {
        return getSystemInetAddresses(new UnaryPredicate.True<InetAddress>());
    }

    /**
     * Returns the IPv4 addresses of all the network interface cards on this machine.
     *
     * @return an array of IPv4 addresses.
     * @throws SocketException if an error occurs during this operation.
     * @see #getSystemInetAddresses(UnaryPredicate)
     * @see #getSystemInetAddresses()
     * @see #getSystemInet6Addresses()
     */
    public static String[] getSystemInet4Addresses() throws SocketException {
        return getSystemInetAddresses(new Instance<InetAddress>(Inet4Address.class));
    }

    /**
     * Returns the IPv6 addresses of all the network interface cards on this machine.
     *
     * @return an array of IPv6 addresses.
     * @throws SocketException if an error occurs during this operation.
     * @see #getSystemInetAddresses(UnaryPredicate)
     * @see #getSystemInetAddresses()
     * @see #getSystemInet4Addresses()
     */
    public static String[] getSystemInet6Addresses() throws SocketException {
        return getSystemInetAddresses(new Instance<InetAddress>(Inet6Address.class));
    }

    /**
     * Returns the system's network addresses.
     * <p>
     * This method can be used to filter the addresses according to
     * parameters specified by the <code>predicate</code> argument.
     *
     * @param predicate a predicate to apply to addresses.
     * @return a possibly empty array of accepted addresses.
     * @throws SocketException if an error occurs listing the system's network interfaces.
     * @see #getSystemInet4Addresses()
     * @see #getSystemInet6Addresses()
     */
    public static String[] getSystemInetAddresses(UnaryPredicate<InetAddress> predicate) throws SocketException {
        boolean toggle = TransportAddress.toggleEvents;

        CollectionAppender appender = CollectionAppender.listAppender();

        for (Iterator<NetworkInterface> i = EnumerationIterator.iterator(NetworkInterface.getNetworkInterfaces());
             i.hasNext();) {
            Algorithms.forEach(TransformIterator.adapt(
                    FilterIterator.iterator(i.next().getInetAddresses(), predicate), new HostAddress()), appender);
            if (toggle) {
                break;
            }
        }

        return (String[])Algorithms.toArray(appender.getCollection(), String.class);
    }


    /** Creates a descriptor; the display name defaults to the name. */
    public NetworkInterfaceInfo(String name, String displayName, String[] addresses) {
        setName(name);
        setDisplayName(displayName != null ? displayName : name);
        setAddresses(addresses);
    }

    /** Shortcut constructor. */
    public NetworkInterfaceInfo(String name, String displayName, Collection<String> addresses) {
        this(name, displayName, addresses.toArray(new String[addresses.size()]));
    }


    /** Default constructor. */
    public NetworkInterfaceInfo() {
    }


    /**
     * Returns the raw name used to identify the network interface card.
     *
     * @return the raw name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the raw name used to identify the network interface card.
     *
     * @param name the name.
     */
    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }


    /**
     * Returns a more meaningful identifier, preferably one understandable by humans.
     *
     * @return the card's display name.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the display name.
     *
     * @param name the display name.
     */
    public void setDisplayName(String name) {
        Assert.notNull(name);
        this.displayName = name;
    }


    /**
     * Returns the IP addresses associated with the network interface card/adaptor.
     *
     * @return the associated IP addresses.
     */
    public String[] getAddresses() {
        return addresses;
    }

    /**
     * Sets the IP addresses associated with the network interface card/adaptor.
     *
     * @param addresses the addresses.
     */
    public void setAddresses(String[] addresses) {
        Assert.notNull(addresses);
        this.addresses = addresses;
    }


    /** Provides a printable representation of this descriptor. */
    public String toString() {
        return labels[0] + name + '\'' + labels[2] + displayName + '\'' + labels[1]
                + Arrays.toString(addresses) + "";
    }


    private String name;
    private String displayName;
    private String[] addresses;

    /** XOR key used to decode the stored strings; declared first so it is set before they are decoded. */
    private static final int[] KEY = { '\u0011', '(', 'O', '\u0015', '9' };

    private static final String[] labels = { decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '9');
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, k = chars.length; i < k; i++) {
            char c = chars[i];
            c = (char) (c ^ KEY[i % 5]);
            chars[i] = c;
        }
        return new String(chars).intern();
    }


    /** Maps a network interface to its descriptor. */
    private static class InfoGenerator extends Mapping<NetworkInterface, NetworkInterfaceInfo> {

        public NetworkInterfaceInfo map(NetworkInterface netInterface) {
            return new NetworkInterfaceInfo(netInterface.getName(), netInterface.getDisplayName(),
                    HostAddress.getHostAddresses(EnumerationIterator.iterator(netInterface.getInetAddresses())));
        }

    }

    /** Machine address extraction helper class. */
    private static class HostAddress extends Mapping<InetAddress, String> {

        /**
         * Returns the textual addresses of the given addresses.
         *
         * @param adapter the addresses to extract the host addresses from.
         * @return an array of addresses.
         * @see java.net.InetAddress#getHostAddress()
         */
        public static String[] getHostAddresses(Iterator<InetAddress> adapter) {
            CollectionAppender<String> appender = CollectionAppender.listAppender();
            Algorithms.forEach(TransformIterator.adapt(adapter, new HostAddress()), appender);
            return (String[])Algorithms.toArray(appender.getCollection(), String.class);
        }

        public String map(InetAddress addr) {
            return addr == null ? null : addr.getHostAddress();
        }

    }
}
