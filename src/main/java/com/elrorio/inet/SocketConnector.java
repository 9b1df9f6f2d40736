package com.elrorio.inet;

import java.net.Socket;

interface SocketConnector {

    Socket connect(String s) throws InetException;

    void disconnect();

}
