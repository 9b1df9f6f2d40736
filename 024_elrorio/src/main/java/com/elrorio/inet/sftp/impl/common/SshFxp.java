package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.WriteMessageEvent;
import com.elrorio.util.event.HandleException;

public abstract class SshFxp extends SessionEvent {
    protected static final int MAX_RAW_DATA_SIZE = 10;
    protected final long id;

    public static long getId(ConnectionContext session) {
        return SftpSessionParameters.nextMessageId(session);
    }

    protected static int adjustSize(int size) {
        return size < MAX_RAW_DATA_SIZE ? size : MAX_RAW_DATA_SIZE;
    }

    protected SshFxp(ConnectionContext session, long id) {
        super(session);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void send() {
        try {
            new WriteMessageEvent(getConnectionContext(), this).fireHandlers();
        } catch (HandleException ignored) {
        }
    }
}
