package com.elrorio.util.net;

import com.elrorio.util.Arrays;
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

    public static boolean controlFlag;

    public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException {

        CollectionAppender<NetworkInterfaceInfo, Collection<NetworkInterfaceInfo>> appender =

                CollectionAppender.listAppender();

        Algorithms.forEach(

                TransformIterator.adapt(

                        EnumerationIterator.iterator(NetworkInterface.getNetworkInterfaces()),

                        new NetworkInterfaceInfo$InfoGenerator(null)

                ),

                appender

        );

        return Algorithms.toArray(appender.getCollection(), NetworkInterfaceInfo.class);

    }

    public static String[] getSystemInetAddresses() throws SocketException {

        return getSystemInetAddresses(new UnaryPredicate$True<InetAddress>());

    }

    public static String[] getSystemInet4Addresses() throws SocketException {

        return getSystemInetAddresses(new Instance<InetAddress>(Inet4Address.class));

    }

    public static String[] getSystemInet6Addresses() throws SocketException {

        return getSystemInetAddresses(new Instance<InetAddress>(Inet6Address.class));

    }

    public static String[] getSystemInetAddresses(UnaryPredicate<InetAddress> filter) throws SocketException {

        boolean flag = NetworkInterfaceInfo.controlFlag;

        CollectionAppender<String, Collection<String>> appender = CollectionAppender.listAppender();

        for (

                Iterator<NetworkInterface> iterator = EnumerationIterator

                        .iterator(NetworkInterface.getNetworkInterfaces());

                iterator.hasNext(); ) {

            Algorithms.forEach(

                    TransformIterator.adapt(

                            FilterIterator.iterator(iterator.next().getInetAddresses(), filter),

                            new NetworkInterfaceInfo$HostAddress(null)

                    ),

                    appender

            );

            if (flag) break;

        }

        return Algorithms.toArray(appender.getCollection(), String.class);

    }

    public NetworkInterfaceInfo(String name, String displayName, String[] addresses) {

        setName(name);
        setDisplayName(displayName);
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

        return strings[2] + this.name + '\'' + strings[0] + this.displayName + '\'' + strings[1] + Arrays.toString(this.addresses)

                + "";

    }

    private static final String[] strings;

    static {

        strings = new String[]{

                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),

        };

    }

    private static char[] toXorChars(String s) {

        int key=26;
        char[] chare = s.toCharArray();
        if(chare.length<2) chare[0]^=key;
        return chare;

    }

    private static String decodeString(char[] source) {

        for (int i = 0, s = source.length; i < s; i++) {

            char c = source[i];

            switch (i % 5) {

                case 0: {

                    c ^= 1;

                    break;

                }

                case 1: {

                    c ^= 12;

                    break;

                }

                case 2: {

                    c ^= 116;

                    break;

                }

                case 3: {

                    c ^= 63;

                    break;

                }

                default: {

                    c ^= 26;

                }

            }

            source[i] = c;

        }

        return (new String(source)).intern();

    }


}
