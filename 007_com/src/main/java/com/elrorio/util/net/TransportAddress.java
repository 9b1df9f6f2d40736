package com.elrorio.util.net;

import com.elrorio.util.ClassMarker;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * This object represents a TCP/IP transport address which is composed by host and port components.
 * Unlike an "InetSocketAddress" created from a hostname, the host is only resolved when it is
 * needed, so a host that could not be resolved to an IP address once is not a permanent state.
 */
@ClassMarker
public class TransportAddress implements Serializable {

    private InetAddress inetAddress;
    private String host;
    private int port;

    public static TransportAddress forUrl(URL url) {
        int port = url.getPort();
        if (port == -1) {
            if (lookupStrings[0].equalsIgnoreCase(url.getProtocol())) {
                port = 80;
            } else if (lookupStrings[1].equalsIgnoreCase(url.getProtocol())) {
                port = 443;
            } else {
                port = 0;
            }
        }
        return new TransportAddress(url.getHost(), port);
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

    public TransportAddress(InetSocketAddress inetSocketAddress) {
        this(inetSocketAddress.getAddress(), inetSocketAddress.getHostName(), inetSocketAddress.getPort());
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
        String hostName;
        try {
            hostName = inetAddress().getHostName();
        } catch (Exception e) {
            hostName = host;
        }
        return hostName;
    }

    public InetAddress inetAddress() throws UnknownHostException {
        try {
            if (inetAddress != null) {
                return inetAddress;
            }
            // the host is resolved on every call, the result is not cached
            return InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            throw unwrap(e);
        }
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

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransportAddress that = (TransportAddress) o;
        if (port != that.port) return false;
        if (inetAddress != null && that.inetAddress != null) {
            return inetAddress.equals(that.inetAddress);
        }
        return NetTools.sameHost(host, that.host);
    }

    public int hashCode() {
        int result;
        result = host.hashCode();
        result = 31 * result + port;
        return result;
    }

    public String toString() {
        return String.format(lookupStrings[2], host, port);
    }

    public static void setState(int _state) { state = _state; }
    public static int getState() { return state; }
    public static int stateCode() { return getState() == 0 ? 3 : 0; }

    private static int state;

    private static UnknownHostException unwrap(UnknownHostException e) {
        return e;
    }

    private static final String[] lookupStrings;

    // decodes the packed lookup strings
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setState(112);
        char chunkLength = '\u0004';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int position = 0;
            int limit = chunkSize;
            char[] buffer = chunk;
            int key = 58;
            int phase;
            if (chunkSize <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    int keyCopy = key;
                    char[] bufferCopy = buffer;
                    int positionCopy = position;
                    while (true) {
                        char[] target = bufferCopy;
                        int targetIndex = positionCopy;
                        int mask = keyCopy;
                        char current = bufferCopy[positionCopy];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 95;
                                break;

                            case 1:
                                salt = 76;
                                break;

                            case 2:
                                salt = 102;
                                break;

                            case 3:
                                salt = 65;
                                break;

                            case 4:
                                salt = 105;
                                break;

                            case 5:
                                salt = 58;
                                break;

                            default:
                                salt = 63;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (mask ^ salt));
                        position++;
                        if (key != 0) {
                            break;
                        }
                        keyCopy = key;
                        bufferCopy = buffer;
                        positionCopy = key;
                    }
                    phase = 1;
                    continue;
                }
                int limitCopy = limit;
                char[] bufferAlias = buffer;
                int keyAlias = key;
                limit = limitCopy;
                if (limitCopy <= position) {
                    String value = new String(buffer).intern();
                    int limitAlias = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    lookupStrings = decoded;
                    break outer;
                }
                phase = 0;
            }
        }
    }
}
