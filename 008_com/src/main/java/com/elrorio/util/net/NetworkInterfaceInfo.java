package com.elrorio.util.net;

import com.elrorio.util.ArrayTools;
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
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class NetworkInterfaceInfo {

    private String name;
    private String displayName;
    private String[] addresses;

    public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException {

        CollectionAppender appender = CollectionAppender.listAppender();
        Iterator en = EnumerationIterator.iterator(NetworkInterface.getNetworkInterfaces());

        Iterator it = TransformIterator.adapt(en, new InfoGenerator());
        Algorithms.forEach(it, appender);

        Collection c = appender.getCollection();

        return (NetworkInterfaceInfo[]) Algorithms.toArray(c, NetworkInterfaceInfo.class);
    }


    public static String[] getSystemInetAddresses() throws SocketException {
        return getSystemInetAddresses(new UnaryPredicate.True());
    }

    public static String[] getSystemInet4Addresses() throws SocketException {
        return getSystemInetAddresses(new Instance(Inet4Address.class));
    }

    public static String[] getSystemInet6Addresses() throws SocketException {
        return getSystemInetAddresses(new Instance(Inet6Address.class));
    }


    public static String[] getSystemInetAddresses(UnaryPredicate<InetAddress> p) throws SocketException {

        CollectionAppender appender = CollectionAppender.listAppender();
        Iterator it = EnumerationIterator.iterator(NetworkInterface.getNetworkInterfaces());
        while (it.hasNext()) {
            NetworkInterface ni = (NetworkInterface)it.next();
            Iterator addressIt = EnumerationIterator.iterator(ni.getInetAddresses());
            Iterator filteredIt = FilterIterator.iterator(addressIt, p);
            Iterator transformedIt = TransformIterator.adapt(filteredIt, new HostAddress());
            Algorithms.forEach(transformedIt, appender);
        }
        return (String[])Algorithms.toArray(appender.getCollection(), String.class);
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

    public void setName(String value) {
        Assert.notNull(value);
        name = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        Assert.notNull(value);
        displayName = value;
    }

    public String[] getAddresses() {
        return addresses;
    }

    public void setAddresses(String[] value) {
        Assert.notNull(value);
        addresses = value;
    }

    @Override
    public String toString() {
        return encodedStrings[1]
               + name
               + '\''
               + encodedStrings[0]
               + displayName
               + '\''
               + encodedStrings[2]
               + ArrayTools.toString(addresses)
               + "";
    }

    private static class InfoGenerator extends UnaryFunction<NetworkInterface, NetworkInterfaceInfo> {

        @Override
        public NetworkInterfaceInfo evaluate(NetworkInterface ni) {
            Iterator addressesIt = TransformIterator.iterator(ni.getInetAddresses(), new HostAddress());
            List addresses = Algorithms.copy(addressesIt);

            return new NetworkInterfaceInfo(ni.getName(), (ni.getDisplayName() != null) ? ni.getDisplayName() : ni.getName(), addresses);
        }
    }

    private static class HostAddress extends UnaryFunction<InetAddress, String> {

        @Override
        public String evaluate(InetAddress address) {
            return address.getHostAddress();
        }
    }

    // XOR-encoded text used by toString()
    private static final String[] encodedStrings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };


	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] ^='t';
		return chars;
	}

	private static String decodeString(char[] arr) {
		for (int i=0, len=arr.length; i<len; i++) 
			arr[i] ^= (i % 5 == 0)?62:(i %5 == 1)?'a':(i%5 == 2)?'e':(i%5 == 3)?'B':'t';
		return new String(arr).intern();
	}
}
