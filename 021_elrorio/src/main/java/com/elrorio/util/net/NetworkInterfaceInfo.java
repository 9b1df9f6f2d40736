/*
 * Takes a snapshot of the host's network interfaces as value objects holding a name, a display
 * name and textual addresses. Each static scan walks NetworkInterface.getNetworkInterfaces() and
 * calls getHostAddress on every bound InetAddress. getSystemInterfaces keeps the grouping per
 * interface, while the other three flatten all interfaces into one array, optionally filtered to
 * IPv4 or IPv6. Instances built through the three-argument constructor pass every field through
 * the setters, which hand each value to Assert.notNull before storing it.
 */
package com.elrorio.util.net;

import com.elrorio.util.Arrays;
import com.elrorio.util.Assert;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

public class NetworkInterfaceInfo {

	private String name;
	private String displayName;
	private String[] addresses;

    private static final String[] strings = {
		decode(toChars("")),  // 0
		decode(toChars("")),   // 1
		decode(toChars(""))  // 2
	};
	
	/**
	 * Builds one entry per interface in enumeration order, with that interface's addresses in the
	 * order getInetAddresses yields them. An interface with no addresses gets an empty array
	 * rather than null, which matters because setAddresses checks for null.
	 */
	public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException {

		List result = new LinkedList();

		Enumeration interfaces = NetworkInterface.getNetworkInterfaces();

		NetworkInterface iface;
		List addresses;
		while (interfaces.hasMoreElements()) {
			iface = (NetworkInterface) interfaces.nextElement();

			addresses = new LinkedList();

			for (Enumeration iAddresses = iface.getInetAddresses(); iAddresses.hasMoreElements();) {
				final InetAddress address = (InetAddress) iAddresses.nextElement();
				addresses.add(address.getHostAddress());
			}

			result.add(new NetworkInterfaceInfo(iface.getName(),
									  iface.getDisplayName(),
									  (String[]) addresses.toArray(new String[addresses.size()])));
		}

		// The typed array argument makes toArray return a NetworkInterfaceInfo[], so the cast
		// holds.
		return (NetworkInterfaceInfo[]) result.toArray(new NetworkInterfaceInfo[result.size()]);
	}

	/**
	 * Addresses from all interfaces are merged without grouping or removing duplicates, so two
	 * interfaces carrying two and one addresses yield three strings.
	 */
	public static String[] getSystemInetAddresses() throws SocketException {
		List result = new LinkedList();

		for (Enumeration interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements();) {
			NetworkInterface iface = (NetworkInterface) interfaces.nextElement();

			for (Enumeration addresses = iface.getInetAddresses(); addresses.hasMoreElements();) {
				result.add(((InetAddress) addresses.nextElement()).getHostAddress());
			}
		}

		return (String[]) result.toArray(new String[result.size()]);
	}

	public static String[] getSystemInet4Addresses() throws SocketException {
		List result = new LinkedList();

		for (Enumeration interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements();) {
			NetworkInterface iface = (NetworkInterface) interfaces.nextElement();

			for (Enumeration addresses = iface.getInetAddresses(); addresses.hasMoreElements();) {
				final InetAddress address = (InetAddress) addresses.nextElement();

				// Only IPv4 addresses are kept; IPv6 entries on the same interface are skipped.
				if (address instanceof Inet4Address) {
					result.add(address.getHostAddress());
				}
			}
		}

		return (String[]) result.toArray(new String[result.size()]);
	}

	public static String[] getSystemInet6Addresses() throws SocketException {
		List result = new LinkedList();

		for (Enumeration interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements();) {
			NetworkInterface iface = (NetworkInterface) interfaces.nextElement();

			for (Enumeration addresses = iface.getInetAddresses(); addresses.hasMoreElements();) {
				final InetAddress address = (InetAddress) addresses.nextElement();

				// Only Inet6Address instances are kept, the mirror of the IPv4 filter above.
				if (address instanceof Inet6Address) {
					result.add(address.getHostAddress());
				}
			}
		}

		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * The arguments go through the setters so each one is null-checked; the no-argument
	 * constructor skips this and leaves all three fields null until they are set.
	 */
	public NetworkInterfaceInfo(String name, String displayName, String[] addresses) {
		setName(name);
		setDisplayName(displayName);
		setAddresses(addresses);
	}

	public NetworkInterfaceInfo() { }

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

	/**
	 * The stored array itself is returned, so a caller that changes its elements changes this
	 * object.
	 */
	public String[] getAddresses() {
		return addresses;
	}

	public void setAddresses(String[] addresses) {
		Assert.notNull(addresses);

		this.addresses = addresses;
	}

	@Override
	public String toString() {
		return strings[1] + name + '\'' + strings[0] + displayName + '\'' + strings[2] +
			   Arrays.toString(addresses) + "";

	}

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 0x50);
        }
        return c;
    }

    private static String decode(char[] b) {
        for (int i = 0; i < b.length; i++) {
            // Each character is XORed with a key chosen by its index modulo 5, so index 7 uses the
            // key for remainder 2.
            b[i] = (char) (b[i] ^ (i % 5 == 0 ? 1 :
                    i % 5 == 1 ? 47 :
                            i % 5 == 2 ? 110 :
                                    i % 5 == 3 ? 79 :
                                            80));
        }
        // Interning lets equal constants share one String instance.
        return new String(b).intern();
    }
}
