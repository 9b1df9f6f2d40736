package com.elrorio.inet.util;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

public class ServerSocketUtil {
    
    public static ServerSocket createServerSocket(PortRange portRange) throws Exception {
        ServerSocket serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        int port = portRange.next();
        int startPort = port;
        while (true) {
            try {
                serverSocket.bind(new InetSocketAddress(port));
                serverSocket.setReuseAddress(true);
                break;
            } catch (Exception e) {
                port = portRange.next();
                if (port == startPort) {
                    throw e;
                }
            }
        }
        return serverSocket;
    }

    public static ServerSocket createServerSocket(ServerSocketFactory factory, PortRange portRange) throws Exception {
        int port = portRange.next();
        int startPort = port;
        while (true) {
            try {
                ServerSocket serverSocket = factory.createServerSocket(port, 0);
                serverSocket.setReuseAddress(true);
                return serverSocket;
            } catch (Exception e) {
                port = portRange.next();
                if (port == startPort) {
                    throw e;
                }
            }
        }
    }

    private ServerSocketUtil() {
    }

    public static class PortRange {
        public final int start;
        public final int end;
        private int index;
        private static final String[] strings;

        // Decodes the packed string table used by toString()
        static {
            String[] decoded = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char segmentLength = '\u0006';
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
                int charIndex = 0;
                do {
                    int key;
                    switch (charIndex % 7) {
                        case 0:
                            key = 127;
                            break;
                        case 1:
                            key = 53;
                            break;
                        case 2:
                            key = 51;
                            break;
                        case 3:
                            key = 91;
                            break;
                        case 4:
                            key = 5;
                            break;
                        case 5:
                            key = 82;
                            break;
                        default:
                            key = 15;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (56 ^ key));
                    charIndex++;
                } while (charIndex < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((pos += segmentLength) >= packedLength) {
                    break;
                }
                segmentLength = packed.charAt(pos);
            }
            strings = decoded;
        }

        public PortRange(int start, int end) {
            this.start = start;
            this.end = end;
            this.index = start;
        }

        public int next() {
            int next = index++;
            if (index > end) {
                index = start;
            }
            return next;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            String[] strings = PortRange.strings;
            return builder.append(strings[2]).append(start).append(strings[0]).append(end).append(strings[1])
                    .append(index).append('}').toString();
        }
    }

}
