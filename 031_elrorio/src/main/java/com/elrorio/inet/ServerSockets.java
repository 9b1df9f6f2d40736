package com.elrorio.inet;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

public class ServerSockets {

    public static ServerSocket bind(CyclicCounter portCounter) throws Exception {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        int firstPort = portCounter.next();
        int port = firstPort;

        for (; ; ) {
            try {
                socket.bind(new InetSocketAddress(port));
                socket.setReuseAddress(true);
                return socket;
            } catch (Exception e) {
                port = portCounter.next();
                if (port == firstPort) {
                    throw e;
                }
            }
        }
    }

    public static ServerSocket bindWithFactory(ServerSocketFactory factory, CyclicCounter portCounter) throws Exception {
        int firstPort = portCounter.next();
        int port = firstPort;

        for (; ; ) {
            ServerSocket serverSocket;
            try {
                serverSocket = factory.createServerSocket(port, 0);
                serverSocket.setReuseAddress(true);
                return serverSocket;
            } catch (Exception e) {
                port = portCounter.next();
                if (port == firstPort) {
                    throw e;
                }
            }
        }
    }

    private ServerSockets() {
    }
}
