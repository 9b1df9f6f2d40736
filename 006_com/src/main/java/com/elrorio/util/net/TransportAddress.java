package com.elrorio.util.net;

import com.elrorio.util.ApplicationMarker;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.UnknownHostException;

@ApplicationMarker
public class TransportAddress {

    private InetAddress inetAddress;
    private String host;
    private int port;

    private static String defaultHost = null;

    private final static String[] lookupStrings;

    // decodes the lookup strings
    static {
        String[] strings = new String[4];
        int count = 0;
        setDefaultHost(null);
        String packed = "";
        int chunkLength = 4;
        int seed = 72;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 39;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 71;
                        break;
                    case 3:
                        key = 104;
                        break;
                    case 4:
                        key = 90;
                        break;
                    case 5:
                        key = 73;
                        break;
                    default:
                        key = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packed.length()) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // continue with the second packed segment
            packed = "";
            chunkLength = 27;
            seed = 19;
            offset = -1;
            lastPart = true;
        }
        lookupStrings = strings;
    }

    public static TransportAddress forUrl(URL url) {
        int port = url.getPort();
        if (port == -1) {
            if (lookupStrings[0].equalsIgnoreCase(url.getProtocol()))
                port = 80;
            else
                port = lookupStrings[1].equalsIgnoreCase(url.getProtocol()) ? 443 : 0;
        }

        return new TransportAddress(url.getHost(), port);
    }

    public static TransportAddress forData(String data) {
        int sepIdx = data.lastIndexOf(':');
        if (sepIdx <= 0)
            throw new IllegalArgumentException(String.format(lookupStrings[2], data));

        String host = data.substring(0, sepIdx);
        int port = Integer.parseInt(data.substring(sepIdx + 1));
        return new TransportAddress(host, port);
    }

    private TransportAddress(InetAddress inetAddress, String host, int port) {
        this.inetAddress = inetAddress;
        this.host = host;
        this.port = port;
    }

    public TransportAddress(String host, int port) {
        this(null, host, port);
    }

    public TransportAddress(InetAddress inetAddress, int port) {
        this(inetAddress, inetAddress != null ? inetAddress.getHostAddress() : null, port);
    }

    public TransportAddress(InetSocketAddress inetAddress) {
        this(inetAddress.getAddress(), inetAddress.getHostName(), inetAddress.getPort());
    }

    public TransportAddress(TransportAddress transportAddress) {
        this(transportAddress.inetAddress, transportAddress.host, transportAddress.port);
    }

    public TransportAddress() {}

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String hostName() {
        try {
            return inetAddress().getHostName();
        } catch (Exception ex) {
            return host;
        }
    }

    public InetAddress inetAddress() throws UnknownHostException {
        return inetAddress != null ? inetAddress : InetAddress.getByName(host);
    }

    public TransportAddress domainAddress() throws UnknownHostException {
        return new TransportAddress(inetAddress().getHostName(), port);
    }

    public TransportAddress ipAddress() throws UnknownHostException {
        return new TransportAddress(inetAddress(), port);
    }

    public InetSocketAddress asSocketAddress() {
        return inetAddress != null ? new InetSocketAddress(inetAddress, port)
                                   : new InetSocketAddress(host, port);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TransportAddress that = (TransportAddress) o;

        if (port != that.port)
            return false;

        return inetAddress != null && that.inetAddress != null
                ? inetAddress.equals(that.inetAddress)
                : NetTools.sameHost(host, that.host);
    }

    @Override
    public int hashCode() {
        int result;
        result = host.hashCode();
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString() {
        return String.format(lookupStrings[3], host, port);
    }

    public static void setDefaultHost(String defaultHost) {
        TransportAddress.defaultHost = defaultHost;
    }

    public static String getDefaultHost() {
        return defaultHost;
    }
}
