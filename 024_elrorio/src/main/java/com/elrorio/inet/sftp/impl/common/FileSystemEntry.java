package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEventHandler3;
import com.elrorio.inet.ConnectionStateEvent;
import com.elrorio.util.Assert;

public abstract class FileSystemEntry implements ConnectionEventHandler3 {
    protected final ConnectionContext session;

    protected FileSystemEntry(ConnectionContext session) {
        Assert.notNull(session);
        this.session = session;
        this.session.bind(ConnectionStateEvent.class, this);
    }

    public void handle(ConnectionStateEvent event) {
        if (event.getSession() != session) {
            return;
        }
        destroy();
    }

    public void destroy() {
        session.unbind(ConnectionStateEvent.class, this);
    }
}
