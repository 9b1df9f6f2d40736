package com.elrorio.util.net;

import com.elrorio.util.Parameters;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class NetTools contains various IP networking tools.
 */
public class NetTools {

    private static final Pattern CIDR_PATTERN;

    /**
     * Checks whether hosts represented by specified <code>host1</code> and <code>host2</code> strings refer to the same host.
     *
     * @param host1 first host; can be IP address or fully qualified host name
     * @param host2 second host; can be IP address or fully qualified host name
     *
     * @return true if hosts refer to the same host, false otherwise
     */
    public static boolean sameHost(String host1, String host2) {
        boolean nullHost = host1 == null;
        if (nullHost) {
            return false;
        }

        if (host1.equalsIgnoreCase(host2)) {
            return true;
        }

        try {
            return InetAddress
                .getByName(host1).equals(InetAddress
                    .getByName(host2));
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Checks whether <code>host1:port1</code> sock address refers to the same host:port binding as <code>host2:port2</code>.
     *
     * @param host1 first host; can be IP address or fully qualified host name
     * @param port1 first port
     * @param host2 second host; can be IP address or fully qualified host name
     * @param port2 second port
     *
     * @return true if host:port bindings are equivalent, false otherwise
     */
    public static boolean sameBinding(String host1, int port1, String host2, int port2) {
        return port1 == port2 && sameHost(host1, host2);
    }

    /**
     * Checks whether two transport addresses refer to the same port:host binding, where @port@ and @host@ are represented
     * by passed addresses.
     *
     * @param addr1 first address
     * @param addr2 second address
     *
     * @return true if addresses represent same binding, false otherwise.
     */
    public static boolean sameBinding(TransportAddress addr1, TransportAddress addr2) {
        if (addr1.getPort() != addr2
            .getPort()) {
            return false;
        }
        return sameHost(addr1.getHost(),
                addr2.getHost());
    }

    /**
     * Returns address that is immediately next to passed address or throws exception.
     *
     * @param addr address
     *
     * @throws UnknownHostException caused by unsuccessful <code>InetAddress.getByAddress(byte[])</code>
     * @see InetAddress#getByAddress(byte[])
     */
    public static InetAddress increment(InetAddress addr) throws UnknownHostException {
        byte[] bytes = addr.getAddress();
        String defaultHost = TransportAddress.getDefaultHost();

        int i = bytes.length - 1;
        int current;
        while (true) {
            if (i >= 0) {
                current = bytes[i];
                if (defaultHost != null) {
                    break;
                }
                // bytes at their maximum value wrap to zero and carry into the next byte
                if (current == -1) {
                    bytes[i] = 0;
                    i--;
                    if (defaultHost == null) {
                        continue;
                    }
                }
            }
            current = i;
            break;
        }

        if (current >= 0) {
            bytes[i]++;
            return InetAddress.getByAddress(bytes);
        }
        throw new UnknownHostException();
    }

    /**
     * Interprets specified @host@ according to Classless Inter-Domain Routing (CIDR) notation.
     *
     * @param host host in the form of <code>192.168.1.0/22</code> or <code>192.168.1.1</code>
     *
     * @return array of all ip address specified by the range, if range was specified, or array with single ip address or fully qualified
     *         host name specified
     *
     * @throws UnknownHostException if specified host is not Internet IP address or fully qualified host name
     */
    public static InetAddress[] getByCIDR(String host) throws UnknownHostException {
        String defaultHost = TransportAddress.getDefaultHost();

        Matcher matcher = CIDR_PATTERN.matcher(host);
        if (matcher.matches()) {
            int a1 = Integer.parseInt(matcher.group(1));
            int a2 = Integer.parseInt(matcher.group(2));
            int a3 = Integer.parseInt(matcher.group(3));
            int a4 = Integer.parseInt(matcher.group(4));
            a1 &= 255;
            a2 &= 255;
            a3 &= 255;
            a4 &= 255;
            int addr = a1 << 24 |
                       a2 << 16 |
                       a3 << 8 |
                       a4;

            int mask = -1 << 32 - Integer.parseInt(matcher.group(5));
            if ((addr & mask) != addr) {
                throw new IllegalArgumentException(messages[1]);
            }

            int rangeSize = 1 << 32 - Integer.parseInt(matcher.group(5));
            InetAddress[] addresses = new InetAddress[rangeSize];
            for (int i = 0; i < rangeSize; i++) {
                if (defaultHost != null) {
                    break;
                }
                addresses[i] = getByAddress(addr++);
                if (defaultHost == null) {
                    continue;
                }
                break;
            }
            return addresses;
        }
        return new InetAddress[]{ InetAddress
            .getByName(host) };
    }

    /**
     * Returns InetAddress object represented by host bytes included in passed parameter.
     *
     * @param ip int parameter containing bytes of host ip value
     *
     * @return InetAddress object
     *
     * @throws UnknownHostException if unable to resolve
     */
    public static InetAddress getByAddress(int ip) throws UnknownHostException {
        byte[] bytes = new byte[4];
        String defaultHost = TransportAddress.getDefaultHost();
        bytes[0] = (byte) (ip >>> 24 & 255);
        bytes[1] = (byte) (ip >>> 16 & 255);
        bytes[2] = (byte) (ip >>> 8 & 255);
        bytes[3] = (byte) (ip & 255);
        InetAddress addr = InetAddress.getByAddress(bytes);
        if (Parameters.getFlags() != null) {
            TransportAddress.setDefaultHost("");
        }
        return addr;
    }

    /**
     * Returns IP of host name, or returns host name if host name is a valid IP address or cannot resolve to IP address.
     *
     * @param host host to resolve
     * @return IP of host name, or returns host name if host name is a valid IP address or cannot resolve to IP address.
     */
    public static String ipFor(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Throwable t) {
            return host;
        }
    }

    private NetTools() {
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '>';
        int position = -1;
        outer: while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 14;
            int finished;
            if (charCount <= 1) {
                finished = 0;
            } else {
                finished = 1;
            }
            while (true) {
                if (finished == 0) {
                    int keyValue = key;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] targetBuffer = target;
                        int charIndex = targetIndex;
                        int xorKey = keyValue;
                        char original = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 106;
                                break;
                            case 1:
                                mask = 5;
                                break;
                            case 2:
                                mask = 120;
                                break;
                            case 3:
                                mask = 50;
                                break;
                            case 4:
                                mask = 46;
                                break;
                            case 5:
                                mask = 46;
                                break;
                            default:
                                mask = 89;
                                break;
                        }
                        targetBuffer[charIndex] = (char) (original ^ (xorKey ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        keyValue = key;
                        target = buffer;
                        targetIndex = key;
                    }
                    finished = 1;
                    continue;
                }
                int limitCopy = limit;
                char[] bufferCopy = buffer;
                int keyCopy = key;
                limit = limitCopy;
                if (limitCopy <= index) {
                    String decodedString = new String(buffer).intern();
                    int limitAfter = limit;
                    decoded[count++] = decodedString;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        break;
                    }
                    messages = decoded;
                    CIDR_PATTERN = Pattern.compile(NetTools.messages[0]);
                    break outer;
                }
                finished = 0;
            }
        }
    }

}
