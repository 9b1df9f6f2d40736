package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public class ConnectionTask2 implements Runnable {

    final VfsServerProtocol protocol;
    private final AsyncMessageConnection<Message2> connection;
    private final com.elrorio.inet.vfs.VirtualFile sink;
    private final StreamConnection request;
    private final com.elrorio.inet.vfs.ClientSession listener;

    public ConnectionTask2(
            VfsServerProtocol protocol,
            AsyncMessageConnection connection,
            com.elrorio.inet.vfs.ClientSession listener,
            com.elrorio.inet.vfs.VirtualFile sink,
            StreamConnection request) {

        this.protocol = protocol;
        this.connection = connection;
        this.listener = listener;
        this.sink = sink;
        this.request = request;
    }

    public void run() {
        try {
            request.open();
            protocol.completeDownload(connection, listener, sink, request.getLastActivity());
        } catch (Throwable fault) {
            protocol.failDownload(connection, listener, sink, request.getLastActivity(), fault);
        } finally {
            System.gc();
        }
    }

}
