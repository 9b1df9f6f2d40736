package com.elrorio;

import java.net.Socket;

class SocketHandlerTask implements Runnable {

    final Socket socket;
    final SocketAcceptor owner;

    SocketHandlerTask(SocketAcceptor owner, Socket socket) {
        this.owner = owner;
        this.socket = socket;
    }

    @Override
    public void run() {
        owner.handle(socket);
    }
}
