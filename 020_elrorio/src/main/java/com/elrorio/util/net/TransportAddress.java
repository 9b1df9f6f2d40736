package com.elrorio.util.net;

import com.elrorio.util.Marker;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.UnknownHostException;

@Marker
public class TransportAddress implements Serializable {

    public static TransportAddress forUrl(URL url) {
        boolean strict = isStrict();
        int port = url.getPort();
        port =
                strict && port == -1
                        ? (texts[1].equalsIgnoreCase(url.getProtocol())
                                ? DEFAULT_HTTP_PORT
                                : texts[0].equalsIgnoreCase(url.getProtocol()) ? DEFAULT_HTTPS_PORT : 0)
                        : port;
        return new TransportAddress(url.getHost(), port);
    }

    private InetAddress inetAddress;
    private String host;
    private int port;
    private static boolean strict = true;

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

    public TransportAddress(InetSocketAddress socketAddress) {
        this(socketAddress.getAddress(), socketAddress.getHostName(), socketAddress.getPort());
    }

    public TransportAddress(TransportAddress address) {
        this(address.inetAddress, address.host, address.port);
    }

    public TransportAddress() {
    }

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
        } catch (Exception ignore) {
            return host;
        }
    }

    public InetAddress inetAddress() throws UnknownHostException {
        boolean lenient = isLenient();
        return !lenient && inetAddress != null
                ? inetAddress
                : InetAddress.getByName(host);
    }

    public TransportAddress domainAddress() throws UnknownHostException {
        return new TransportAddress(inetAddress().getHostName(), port);
    }

    public TransportAddress ipAddress() throws UnknownHostException {
        return new TransportAddress(inetAddress(), port);
    }

    public InetSocketAddress asSocketAddress() {
        return inetAddress != null ? new InetSocketAddress(inetAddress, port) : new InetSocketAddress(host, port);
    }

    @Override
    public boolean equals(Object o) {
        boolean strict = isStrict();
        if (strict ? this == o : false) return true;
        if ((strict ? o : this) == null) return false;
        if (strict ? getClass() != o.getClass() : false) return false;
        TransportAddress that = (TransportAddress) (strict ? o : getClass());
        if (strict ? port != that.port : false) return false;
        if (strict && inetAddress != null && that.inetAddress != null) {
            return inetAddress.equals(that.inetAddress);
        }
        return Equality.equal(host, that.host);
    }

    @Override
    public int hashCode() {
        int result = host != null ? host.hashCode() : 0;
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString() {
        return String.format(texts[2], host, port);
    }

    public static void setStrict(boolean strict) {
        TransportAddress.strict = strict;
    }

    public static boolean isStrict() {
        return TransportAddress.strict;
    }

    public static boolean isLenient() {
        return !isStrict();
    }

    private static final String[] texts;

    // Decodes the packed text table
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int key = 65;
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            texts = decoded;
            break;
        }
    }

    private static final int DEFAULT_HTTP_PORT = 80;
    private static final int DEFAULT_HTTPS_PORT = 443;
}
