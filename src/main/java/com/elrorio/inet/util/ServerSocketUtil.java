package com.elrorio.inet.util;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

/**
 * Utility class for creating server sockets
 */
public class ServerSocketUtil {

    /**
     * Creates a ServerSocket with <code>SO_REUSEADDR</code> enabled, bound to the first port of the range
     * that can be bound.
     *
     * @param range		The range of ports to try and bind to
     * @return the created socket
     * @throws Exception	The last bind failure if no port of the range could be bound
     */
    public static ServerSocket createServerSocket(PortRange range) throws Exception {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        int start = range.next();
        int i = start;
        while (true) {
            try {
                socket.bind(new InetSocketAddress(i));
                socket.setReuseAddress(true);
                return socket;
            } catch (Exception e) {
                if ((i = range.next()) == start) {
                    // we've tried all the ports
                    throw e;
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * Creates a ServerSocket with the given factory on the first port of the range that can be bound,
     * and enables <code>SO_REUSEADDR</code> on it.
     *
     * @param factory	The socket factory to use
     * @param range		The range of ports to try and bind to
     * @return the created socket
     * @throws Exception	The last failure if no port of the range could be bound
     *
     * @see ServerSocketFactory#createServerSocket(int, int)
     */
    public static ServerSocket createServerSocket(ServerSocketFactory factory, PortRange range) throws Exception {
        int start = range.next();
        int i = start;
        while (true) {
            try {
                ServerSocket serverSocket = factory.createServerSocket(i, 0);
                serverSocket.setReuseAddress(true);
                return serverSocket;
            } catch (Exception e) {
                if ((i = range.next()) == start) {
                    // we've tried all the ports
                    throw e;
                } else {
                    continue;
                }
            }
        }
    }

    private ServerSocketUtil() {
    }

    /**
     * A simple class describing a range of ports to try when creating ServerSockets
     */
    public static class PortRange {
        public final int start, end;
        private int index;
        private static final String[] lookupStrings;

        /**
         * Creates a port range. The ports are handed out in order starting at the first,
         * wrapping around to the first after the last.
         */
        public PortRange(int start, int end) {
            this.start = start;
            this.end = end;
            this.index = start;
        }

        /**
         * @return	the next port to try
         */
        public int next() {
            int currentIndex = index++;
            if (index > end) {
                index = start;
            }
            return currentIndex;
        }

        @Override
        public String toString() {
            return new StringBuilder().append(lookupStrings[0]).append(start).append(lookupStrings[2]).append(end)
                    .append(lookupStrings[1]).append(this.index).append('}').toString();
        }

        static {
            String[] strings = new String[3];
            int count = 0;
            String encoded = "";
            int length = encoded.length();
            char segmentLength = '\u0011';
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                int i = 0;
                do {
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 12;
                            break;
                        case 1:
                            key = 12;
                            break;
                        case 2:
                            key = 26;
                            break;
                        case 3:
                            key = 98;
                            break;
                        case 4:
                            key = 34;
                            break;
                        case 5:
                            key = 40;
                            break;
                        default:
                            key = 23;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (32 ^ key));
                    i++;
                } while (i < chars.length);

                strings[count++] = new String(chars).intern();
                if ((position += segmentLength) < length) {
                    segmentLength = encoded.charAt(position);
                    continue;
                }
                break;
            }
            lookupStrings = strings;
        }
    }
}
