package com.elrorio.inet;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

public class ServerSocketBinder {
    public static ServerSocket bindServerSocket(RoundRobinCounter roundRobinCounter) throws Exception {
        ServerSocket result = new ServerSocket();
        result.setReuseAddress(true);
        Exception lastException = null;

        int port;

        port = roundRobinCounter.next();
        int sentinel = port;
        do {
            try {
                result.bind(new InetSocketAddress(port));
                break;
            }
            catch (Exception e) {
                lastException = e;
            }
            port = roundRobinCounter.next();
        } while (port != sentinel);

        if (port == sentinel && lastException != null) {
            // Every port was tried without success.
            throw lastException;
        }

        return result;
    }

    public static ServerSocket createServerSocket(ServerSocketFactory serverSocketFactory,
            RoundRobinCounter roundRobinCounter) throws Exception {
        Exception lastException = null;

        int port;

        port = roundRobinCounter.next();
        int sentinel = port;
        do {
            try {
                ServerSocket result = serverSocketFactory.createServerSocket(port, 0);
                result.setReuseAddress(true);
                return result;
            }
            catch (Exception e) {
                lastException = e;
            }
            port = roundRobinCounter.next();
        } while (port != sentinel);

        if (port == sentinel && lastException != null) {
            // Every port was tried without success.
            throw lastException;
        }

        // Unreachable.
        throw new RuntimeException();
    }

    private ServerSocketBinder() {

    }
}
