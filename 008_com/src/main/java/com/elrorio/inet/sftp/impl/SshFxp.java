package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PacketResult;
import com.elrorio.inet.ResultEvent2;
import com.elrorio.util.event.HandleException;

public abstract class SshFxp extends PacketResult {

    protected static final int MAX_RAW_DATA_SIZE = 10;

    public static long getId(ConnectionContext session) {
        return SftpSessionParameters.nextMessageId(session);
    }

    protected final long id;

    protected static int adjustSize(int size) {
        return size < 10 ? size : 10;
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
            new ResultEvent2(getContext(), this).dispatch();
        } catch (HandleException ignored) {
            // send failures are ignored
        }
    }
}
