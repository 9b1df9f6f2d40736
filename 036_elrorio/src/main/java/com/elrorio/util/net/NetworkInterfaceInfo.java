package com.elrorio.util.net;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ArrayUtils2;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionSink;
import com.elrorio.util.Collections2;
import com.elrorio.util.Enumerations;
import com.elrorio.util.Filters;
import com.elrorio.util.Transformations;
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

    private static final String[] strings;

    static
    {
        // the message literals are kept XOR-masked and unmasked on class load
        String[] decoded = {"", "", ""};
        for (int i = 0; i < decoded.length; i++)
            decoded[i] = decodeString(decoded[i]);
        strings = decoded;
    }

    public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException {

        List<NetworkInterfaceInfo> interfaces = new LinkedList<NetworkInterfaceInfo>();
        Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces();
        while (nics.hasMoreElements()) {
            NetworkInterface nic = nics.nextElement();
            if (nic.getInetAddresses().hasMoreElements())
                interfaces.add(
                    new NetworkInterfaceInfo(
                        nic.getName(),
                        nic.getDisplayName() != null ? nic.getDisplayName() : nic.getName(),
                        Collections2.toList(Transformations.transform(nic.getInetAddresses(), new HostAddress()))
                        )
                    );
        }

        return interfaces.toArray(new NetworkInterfaceInfo[interfaces.size()]);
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

    public static String[] getSystemInetAddresses(UnaryPredicate<InetAddress> addressPredicate) throws SocketException {

        CollectionSink sink = CollectionSink.create();

        Iterator<NetworkInterface> nicIterator = Enumerations.toIterator(NetworkInterface.getNetworkInterfaces());
        while (nicIterator.hasNext()) {

            NetworkInterface nic = nicIterator.next();
            Collections2.addAll(
                Transformations.transform(
                    Filters.filter(nic.getInetAddresses(), addressPredicate),
                    new HostAddress()
                    ),
                sink
                );

        }

        return Collections2.toArray(sink.getItems(), String.class);
    }

    private String name;
    private String displayName;
    private String addresses[];

    public NetworkInterfaceInfo(String name, String displayName, String addresses[]) {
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

    public void setAddresses(String addresses[]) {
        Assert.notNull(addresses);
        this.addresses = addresses;
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' +
            strings[0] + displayName + '\'' +
            strings[2] + ArrayUtils2.toString(addresses) + "";
    }

    private static String decodeString(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 45;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static class InfoGenerator extends UnaryFunction<NetworkInterface, NetworkInterfaceInfo> {
        @Override
        public NetworkInterfaceInfo evaluate(NetworkInterface source) {
            return new NetworkInterfaceInfo(
                source.getName(),
                source.getDisplayName() != null ? source.getDisplayName() : source.getName(),
                Collections2.toList(Transformations.transform(source.getInetAddresses(), new HostAddress()))
                );
        }
    }

    private static class HostAddress extends UnaryFunction<InetAddress, String> {
        @Override
        public String evaluate(InetAddress source) {
            return source.getHostAddress();
        }
    }
}
