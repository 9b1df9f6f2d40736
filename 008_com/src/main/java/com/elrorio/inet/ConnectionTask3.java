package com.elrorio.inet;

import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.AsyncMessageConnection;

public class ConnectionTask3 implements Runnable {
    private final AsyncMessageConnection<Message2> connection;
    private final ClientSession context;
    private final VirtualFile store;
    private final StreamConnection task;
    final VfsServerProtocol server;

    public ConnectionTask3(VfsServerProtocol server, AsyncMessageConnection<Message2> connection, ClientSession context, VirtualFile store, StreamConnection task) {
        this.server = server;
        this.connection = connection;
        this.context = context;
        this.store = store;
        this.task = task;
    }

    public void run() {
        try {
            task.open();
            server.upload(connection, context, store, task.getLastActivity());
        }
        catch (Throwable t) {
            server.failUpload(connection, context, store, task.getLastActivity(), t);
        }
        finally {
            System.gc();
        }
    }
}
