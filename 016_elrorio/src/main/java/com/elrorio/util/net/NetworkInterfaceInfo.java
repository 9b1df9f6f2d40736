package com.elrorio.util.net;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.EnumerationIterator;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryPredicate$True;
import com.elrorio.util.functor.adapters.Instance;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collection;
import java.util.Iterator;

public class NetworkInterfaceInfo {

    private String name;
    private String displayName;
    private String[] addresses;

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException {
        final CollectionAppender appender = CollectionAppender.listAppender();

        Algorithms.forEach(TransformIterator.adapt(EnumerationIterator.iterator(NetworkInterface.getNetworkInterfaces()), new NetworkInterfaceInfo$InfoGenerator(null)), appender);

        return Algorithms.toArray(appender.getCollection(), NetworkInterfaceInfo.class);
    }

    public static String[] getSystemInetAddresses() throws SocketException {
        return getSystemInetAddresses(new UnaryPredicate$True());
    }

    public static String[] getSystemInet4Addresses() throws SocketException {
        return getSystemInetAddresses(new Instance(Inet4Address.class));
    }

    public static String[] getSystemInet6Addresses() throws SocketException {
        return getSystemInetAddresses(new Instance(Inet6Address.class));
    }

    public static String[] getSystemInetAddresses(UnaryPredicate<InetAddress> filterPredicate) throws SocketException {
        boolean stop = TransportAddress.controlFlag;
        CollectionAppender appender = CollectionAppender.listAppender();

        for (Iterator interfaceItr = EnumerationIterator.iterator(NetworkInterface.getNetworkInterfaces()); interfaceItr.hasNext(); ) {
            NetworkInterface networkInterface = (NetworkInterface) interfaceItr.next();

            Iterator addressItr = TransformIterator.adapt(FilterIterator.iterator(networkInterface.getInetAddresses(), filterPredicate), new NetworkInterfaceInfo$HostAddress(null));
            Algorithms.forEach(addressItr, appender);

            if (stop) {
                break;
            }
        }

        return Algorithms.toArray(appender.getCollection(), String.class);
    }

    public NetworkInterfaceInfo(String name, String displayName, String[] addresses) {
        setName(name);
        setDisplayName(displayName != null ? displayName : name);
        setAddresses(addresses);
    }

    public NetworkInterfaceInfo(String name, String displayName, Collection<String> addresses) {
        this(name, displayName, addresses.toArray(new String[addresses.size()]));
    }

    public NetworkInterfaceInfo() {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.notNull(name);

        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        Assert.notNull(displayName);

        this.displayName = displayName;
    }

    public String[] getAddresses() {
        return addresses;
    }

    public void setAddresses(String[] addresses) {
        Assert.notNull(addresses);

        this.addresses = addresses;
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[2] + displayName + '\'' + strings[0] + ArrayTools.toString(addresses) + "";
    }

    // Decoding of the encoded string constants
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
