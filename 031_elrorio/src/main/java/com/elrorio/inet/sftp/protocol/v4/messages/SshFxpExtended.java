package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.inet.sftp.protocol.messages.Message;

@SuppressWarnings("UnusedVariable")
public abstract class SshFxpExtended<H extends Message.HandlerBase> extends Message<H> {

    //region Fields
    public final int id;
    public static boolean enabled$;
    //endregion Fields

    //region Constructor
    public SshFxpExtended(int id) {
        this.id = id;
    }
    //endregion Constructor
}
