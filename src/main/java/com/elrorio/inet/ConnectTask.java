package com.elrorio.inet;

import java.net.Socket;

final class ConnectTask implements Runnable {
    final Socket[] socket;
    final String host;
    final int port;
    final Exception[] exception;

    ConnectTask(Socket[] socket, String host, int port, Exception[] exception) {
        this.socket = socket;
        this.host = host;
        this.port = port;
        this.exception = exception;
    }

    @Override
    public void run() {
        socket[0] = null;

        try {
            socket[0] = new Socket(host, port);
        } catch (Exception ee) {
            exception[0] = ee;
            if (socket[0] != null) {
                try {
                    socket[0].close();
                } catch (Exception e2) {
                }
            }
            socket[0] = null;
        }
    }
}
