package com.elrorio.util.net;

import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

public class XForwardedForHeader {

    private final TransportAddress[] entries;

    public static XForwardedForHeader headerFor(String headerValue) {
        if (!TextUtil.isNotBlank(headerValue)) {
            return new XForwardedForHeader();
        }

        TransportAddress[] addresses = Arrays.stream(headerValue.split(""))
                .map(XForwardedForHeader::addressFor)
                .filter(Objects::nonNull)
                .toArray(TransportAddress[]::new);

        return new XForwardedForHeader(addresses);
    }

    public static TransportAddress addressFor(String forValue) {
        forValue = forValue.trim();

        if (forValue.isEmpty()) {
            return null;
        }

        try {
            InetAddress inetAddress;
            int port;

            if (forValue.startsWith("")) {
                int portIndex = forValue.lastIndexOf(']');
                boolean ipv6AddressWithPort = portIndex < forValue.length() - 2;

                inetAddress = ipv6AddressWithPort ? InetAddress.getByName(forValue.substring(0, portIndex + 1)) : InetAddress.getByName(forValue);
                port = ipv6AddressWithPort ? Integer.parseInt(forValue.substring(portIndex + 2)) : 0;

                return new TransportAddress(inetAddress, port);
            } else if (forValue.contains("")) {
                int portIndex = forValue.lastIndexOf("");
                boolean addressWithPort = portIndex > 0;

                inetAddress = addressWithPort ? InetAddress.getByName(forValue.substring(0, portIndex)) : InetAddress.getByName(forValue);
                port = addressWithPort ? Integer.parseInt(forValue.substring(portIndex + 1)) : 0;

                return new TransportAddress(inetAddress, port);
            } else if (forValue.contains("")) {
                inetAddress = InetAddress.getByName(forValue);
                port = 0;

                return new TransportAddress(inetAddress, port);
            }
        }
        catch (Exception ignored){
            // unparsable entries are ignored
        }

        return null;
    }

    public XForwardedForHeader(TransportAddress... entries) {
        Parameters.assertNotNull(entries);
        this.entries = entries;
    }

    public Optional<TransportAddress> clientAddress() {
        return entries.length >= 1 ? Optional.of(entries[0]) : Optional.empty();
    }

    @Override
    public String toString() {
        return prefix + Arrays.toString(entries) + '}';
    }

    private static final String prefix;

    static {
        // decodes the text prefix
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 56;
                    break;
                case 4:
                    key = 121;
                    break;
                case 5:
                    key = 65;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (115 ^ key));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }
}
