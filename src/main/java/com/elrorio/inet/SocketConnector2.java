package com.elrorio.inet;

import java.net.Socket;

interface SocketConnector2 {

    /**
     * Creates socket.
     * @param hostname remote address.
     * @return socket instance.
     * @throws NetworkException whenever error occurs during the connectivity operation.
     */
    Socket connect(String hostname) throws NetworkException;

    void disconnect();
}
