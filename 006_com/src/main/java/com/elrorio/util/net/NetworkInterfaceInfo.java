package com.elrorio.util.net;

import com.elrorio.util.AddressCollector;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.EnumerationFilter;
import com.elrorio.util.HelpCommand;
import com.elrorio.util.ListCommand;
import com.elrorio.util.Parameters;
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

@ApplicationMarker
public class NetworkInterfaceInfo {

    private String name;
    private String displayName;
    private String[] addresses;

    private final static String[] lookupStrings;

    // decodes the lookup strings
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int chunkLength = 12;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 87;
                        break;
                    case 4:
                        key = 27;
                        break;
                    case 5:
                        key = 125;
                        break;
                    default:
                        key = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (15 ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packed.length()) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        lookupStrings = strings;
    }

    public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException {
        List<NetworkInterfaceInfo> list = new LinkedList<NetworkInterfaceInfo>();

        String defaultHost = TransportAddress.getDefaultHost();
        Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
        while (enumeration.hasMoreElements()) {
            NetworkInterface nwIf = (NetworkInterface) enumeration.nextElement();
            if (nwIf.getInetAddresses().hasMoreElements()) {
                list.add(new NetworkInterfaceInfo(nwIf.getName(), nwIf.getDisplayName() != null
                                                  ? nwIf.getDisplayName() : nwIf.getName(),
                                                  CollectionUtils2.toList(
                                                      ListCommand.map(
                                                          nwIf.getInetAddresses(),
                                                          new HostAddress()
                                                      ))));
            }
            // a set default host stops the scan after the first interface
            if (defaultHost != null) {
                break;
            }
        }
        return list.toArray(new NetworkInterfaceInfo[0]);
    }

    public static String[] getSystemInetAddresses() throws SocketException {
        return getSystemInetAddresses(new UnaryPredicate.True());
    }

    public static String[] getSystemInet4Addresses() throws SocketException {
        return getSystemInetAddresses(new InstanceOfPredicate(Inet4Address.class));
    }

    public static String[] getSystemInet6Addresses() throws SocketException {
        return getSystemInetAddresses(new InstanceOfPredicate(Inet6Address.class));
    }

    public static String[] getSystemInetAddresses(UnaryPredicate<InetAddress> predicate) throws SocketException {
        AddressCollector addresses = AddressCollector.create();

        String defaultHost = TransportAddress.getDefaultHost();
        Iterator<NetworkInterface> iterator = HelpCommand.toIterator(NetworkInterface.getNetworkInterfaces());
        while (iterator.hasNext()) {
            CollectionUtils2.forEach(
                ListCommand.map(
                    EnumerationFilter.filter(
                        iterator.next().getInetAddresses(),
                        predicate
                    ),
                    new HostAddress()
                ),
                addresses
            );
            // a set default host stops the scan after the first interface
            if (defaultHost != null) {
                break;
            }
        }
        return CollectionUtils2.toArray(addresses.values(), String.class);
    }

    public NetworkInterfaceInfo(String name, String displayName, String[] addresses) {
        setName(name);
        setDisplayName(displayName != null ? displayName : name);
        setAddresses(addresses);
    }

    public NetworkInterfaceInfo(String name, String displayName, Collection<String> addresses) {
        this(name, displayName, addresses.toArray(new String[0]));
    }

    public NetworkInterfaceInfo() {}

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

    @Override
    public String toString() {
        return new StringBuilder().append(lookupStrings[2]).append(name).append('\'').append(lookupStrings[1])
            .append(displayName).append('\'').append(lookupStrings[0])
            .append(ArrayUtils.arrayToString(addresses)).append("").toString();
    }

    private static class HostAddress extends UnaryFunction<InetAddress, String> {

        @Override
        public String evaluate(InetAddress address) {
            return address.getHostAddress();
        }
    }

    private static class InfoGenerator extends UnaryFunction<NetworkInterface, NetworkInterfaceInfo> {

        @Override
        public NetworkInterfaceInfo evaluate(NetworkInterface nwIf) {
            return new NetworkInterfaceInfo(nwIf.getName(), nwIf.getDisplayName() != null
                                              ? nwIf.getDisplayName() : nwIf.getName(),
                                              CollectionUtils2.toList(
                                                  ListCommand.map(
                                                      nwIf.getInetAddresses(),
                                                      new HostAddress()
                                                  )));
        }
    }
}
