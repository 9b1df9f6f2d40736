package com.elrorio.util.net;

import com.elrorio.util.Checks;
import com.elrorio.util.Experimental;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.collect.Accumulator;
import com.elrorio.util.collect.CollectionUtils;
import com.elrorio.util.collect.EnumerationIterator;
import com.elrorio.util.collect.FilterIterator;
import com.elrorio.util.collect.IteratorMapper;
import com.elrorio.util.combinator.AcceptAll;
import com.elrorio.util.combinator.Predicate;
import com.elrorio.util.combinator.predicates.TypePredicate;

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
 * Represents a network interface with its names and its addresses.
 */
@Experimental
public class NetworkInterfaceInfo {
    
	/**
	 * Returns an array of {@link NetworkInterfaceInfo} instances representing
	 * system-level network interfaces that have addresses assigned.
	 *
	 * @return an array of {@link NetworkInterfaceInfo}
	 *
	 * @throws SocketException if an I/O error occurs
	 */
	public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException {
		List<NetworkInterfaceInfo> interfaces = new LinkedList<>();
        int[]                     markers    = TransportAddress.getMarkers();

        for (Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces(); ifaces.hasMoreElements(); ) {
			NetworkInterface iface = ifaces.nextElement();
            if (markers == null || iface.getInetAddresses().hasMoreElements()) {
                List<String> addresses = CollectionUtils.toList(IteratorMapper.map(iface.getInetAddresses(), new HostAddressConverter()));
                interfaces.add(
                        new NetworkInterfaceInfo(
                                iface.getName(),
                                iface.getDisplayName() != null ? iface.getDisplayName() : iface.getName(),
                                addresses
                        )
                );
            }
            if (markers == null) {  break;  }
        }

		return interfaces.toArray(new NetworkInterfaceInfo[0]);
	}

	/**
	 * Returns IP addresses bound to any system-level network card
	 * 
	 * @return String[] of IP addresses
	 * 
	 * @throws SocketException
	 *             if an I/O error occurs
	 */
	public static String[] getSystemInetAddresses() throws SocketException {
		return getSystemInetAddresses(new AcceptAll());
	}

	/**
	 * Returns any IP version 4 addressed bound to any system-level network card
	 * 
	 * @return String[] of IP addresses
	 * 
	 * @throws SocketException
	 *             if an I/O error occurs
	 */
	public static String[] getSystemInet4Addresses() throws SocketException {
		return getSystemInetAddresses(new TypePredicate(Inet4Address.class));
	}

	/**
	 * Returns any IP version 6 addressed bound to any system-level network card
	 * 
	 * @return String[] of IP addresses
	 * 
	 * @throws SocketException
	 *             if an I/O error occurs
	 */
	public static String[] getSystemInet6Addresses() throws SocketException {
		return getSystemInetAddresses(new TypePredicate(Inet6Address.class));
	}

	public static String[] getSystemInetAddresses(Predicate<InetAddress> filter)
            throws SocketException {
		Accumulator<String> addresses = Accumulator.create();
		int[] markers = TransportAddress.getMarkers();
		for (Iterator<NetworkInterface> interfaces = EnumerationIterator.of(NetworkInterface.getNetworkInterfaces()); interfaces.hasNext(); ) {
            CollectionUtils.collectInto(
                    IteratorMapper.map(
                            FilterIterator.filter(interfaces.next().getInetAddresses(), filter),
                            new HostAddressConverter()
                    ),
                    addresses
            );
            if (markers == null) {  break;  }
        }
		return CollectionUtils.toArray(addresses.values(), String.class);
	}

    private String name;
    private String displayName;
    private String[] addresses;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        int i0 = 0;
        String text = "";
        int textLength = "".length();
        char chunkLength = '\u001c';
        int offset = -1;
        while (true) {
            offset++;
            char[] obj = text.substring(offset, offset + chunkLength).toCharArray();
            int length = obj.length;
            int hash = 0x37;
            for (int i = 0; i < length; i++) {
                int i2 = obj[i];
                int i3;
                switch (i % 0x7) {
                    case 0:
                        i3 = 0x2E;
                        break;
                    case 1:
                        i3 = 0x5F;
                        break;
                    case 2:
                        i3 = 0x07;
                        break;
                    case 3:
                        i3 = 0x4A;
                        break;
                    case 4:
                        i3 = 0x65;
                        break;
                    case 5:
                        i3 = 0x5D;
                        break;
                    default:
                        i3 = 0x2D;
                        break;
                }
                obj[i] = (char) (i2 ^ (hash ^ i3));
            }
            strings[i0++] = new String(obj).intern();
            if ((offset += chunkLength) >= textLength) {
                break;
            }
            chunkLength = text.charAt(offset);
        }
        STRINGS = strings;
    }

    public NetworkInterfaceInfo(String name, String displayName, String[] addresses) {
        int[] markers = TransportAddress.getMarkers();
        setName(name);
        setDisplayName(markers == null || displayName != null ? displayName : name);
        setAddresses(addresses);
    }

    public NetworkInterfaceInfo(String name, String displayName, Collection<String> addresses) {
        this(name, displayName, addresses.toArray(new String[0]));
    }

    public NetworkInterfaceInfo() {
        
    }

    /**
     * Returns the network interface name.
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the network interface name.
     *
     * @param name to set
     */
    public void setName(String name) {
        Checks.notNull((Object) name);
        this.name = name;
    }

    /**
     * Returns the network interface display name.
     *
     * @return displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the network interface display name.
     *
     * @param displayName to set
     */
    public void setDisplayName(String displayName) {
        Checks.notNull((Object) displayName);
        this.displayName = displayName;
    }

    /**
     * Returns the addresses assigned to this network interface.
     *
     * @return list of addresses in numeric format
     */
    public String[] getAddresses() {
        return addresses;
    }

    /**
     * Sets the addresses assigned to this network interface.
     *
     * @param addresses to set
     */
    public void setAddresses(String[] addresses) {
        Checks.notNull(addresses);
        this.addresses = addresses;
    }

    @Override
    public String toString() {
        return STRINGS[0] + name + '\'' +
                STRINGS[1] + displayName + '\'' +
                STRINGS[2] + ArrayUtils.arrayToString(addresses) +
                "";
    }
}
