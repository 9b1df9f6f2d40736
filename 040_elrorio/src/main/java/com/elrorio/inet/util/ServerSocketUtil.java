package com.elrorio.inet.util;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

public class ServerSocketUtil {
    
    public static ServerSocket createServerSocket(PortRange portRange) throws Exception {
        ServerSocket serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        Message[] messages = TimedSocket.getMessages();
        int initialPort = portRange.next();
        int port = initialPort;
        while (true) {
            try {
                serverSocket.bind(new InetSocketAddress(port));
                serverSocket.setReuseAddress(true);
                return serverSocket;
            } catch (Exception ex) {
                port = portRange.next();
                if (messages == null) {
                    if (port == initialPort) {
                        throw ex;
                    }
                } else {
                    break;
                }
            }
        }
        return serverSocket;
    }

    public static ServerSocket createServerSocket(ServerSocketFactory factory, PortRange portRange) throws Exception {
        int initialPort = portRange.next();
        int port = initialPort;
        while (true) {
            try {
                ServerSocket serverSocket = factory.createServerSocket(port, 0);
                serverSocket.setReuseAddress(true);
                return serverSocket;
            } catch (Exception ex) {
                port = portRange.next();
                if (port == initialPort) {
                    throw ex;
                }
            }
        }
    }

    private ServerSocketUtil() {
    }

    public static class PortRange {
        public final int start;
        public final int end;
        private int current;
        private static final String[] strings;
        
        public PortRange(int start, int end) {
            this.start = start;
            this.end = end;
            this.current = this.start;
        }

        public int next() {
            Message[] messages = TimedSocket.getMessages();
            int port = this.current++;
            if (messages == null) {
                if (this.current > this.end) {
                    this.current = this.start;
                }
                return port;
            }
            return this.current;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            String[] strings = PortRange.strings;
            return builder.append(strings[1]).append(this.start).append(strings[2]).append(this.end).append(strings[0]).append(this.current).append('}').toString();
        }

        // decodes the string table
        static {
            String[] table = new String[3];
            int count = 0;
            String data = "";
            int length = "".length();
            char size = '\b';
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = data.substring(pos, pos + size).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    int mask;
                    switch (k % 7) {
                        case 0:
                            mask = 63;
                            break;
                        case 1:
                            mask = 28;
                            break;
                        case 2:
                            mask = 78;
                            break;
                        case 3:
                            mask = 82;
                            break;
                        case 4:
                            mask = 125;
                            break;
                        case 5:
                            mask = 127;
                            break;
                        default:
                            mask = 52;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (23 ^ mask));
                }
                table[count++] = new String(chars).intern();
                if ((pos += size) >= length) {
                    break;
                }
                size = data.charAt(pos);
            }
            strings = table;
        }
    }
}
