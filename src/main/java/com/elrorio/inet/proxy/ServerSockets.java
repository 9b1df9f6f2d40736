package com.elrorio.inet.proxy;

import java.io.IOException;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

public class ServerSockets {
    private static final String messages;

    static {
        char[] chars = "".toCharArray();

        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: chars[i] = (char)(chars[i] ^ 0x1f); break;
                case 1: chars[i] = (char)(chars[i] ^ 0x5f); break;
                case 2: chars[i] = (char)(chars[i] ^ 0x2c); break;
                case 3: chars[i] = (char)(chars[i] ^ 0x18); break;
                default: chars[i] = (char)(chars[i] ^ 0x20); break;
            }
        }
        messages = new String(chars).intern();
    }

    public static ServerSocket openServerSocketInRange(int startPort, int endPort) throws Exception {
        ServerSocket result = null;
        for (int port=startPort; port<=endPort && result==null; port++) {
            try {
                result = new ServerSocket(port,0);
            } catch (IOException e) {}
        }
        if (result == null) {
            throw new Exception(messages);
        }
        return result;
    }

    public static ServerSocket openServerSocketInRange(ServerSocketFactory factory, int startPort, int endPort) throws Exception {
        ServerSocket result = null;
        for (int port=startPort; port<=endPort && result==null; port++) {
            try {
                result = factory.createServerSocket(port, 0);
            } catch (IOException e) {}
        }
        if (result == null) {
            throw new Exception(messages);
        }
        return result;
    }
}
