package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.inet.sftp.protocol.messages.Message;

public abstract class SshFxpExtendedReply<H extends Message.HandlerBase> extends Message<H> {

    public final int id;

    public SshFxpExtendedReply(int id) {
        this.id = id;
    }

    public static void setStrings(String[] strings) {
        SshFxpExtendedReply.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }
    private static String[] strings;
    static {
        if (getStrings() == null) setStrings((new String[2]));
    }

}
