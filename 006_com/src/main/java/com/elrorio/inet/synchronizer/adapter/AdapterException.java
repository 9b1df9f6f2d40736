package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.Parameters;

public class AdapterException extends SyncException {

    public final EntryKind server;
    public final String path;

    public AdapterException(EntryKind server, String path) {
        super(String.format("", server, path));
        Parameters.assertNotNull(server);
        this.server = server;
        this.path = path;
    }

    public AdapterException(ConnectionParams connectionParams) {
        this(connectionParams.server, connectionParams.path);
    }

    public AdapterException(AbortMessage abortMessage) {
        this(abortMessage.server, abortMessage.path);
    }

}
