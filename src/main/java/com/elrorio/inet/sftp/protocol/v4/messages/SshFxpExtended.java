package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.inet.sftp.protocol.messages.Message;

public abstract class SshFxpExtended<H extends Message.HandlerBase> extends Message<H> {

    public final int id;

    private static String extensionName;

    static {
        if (getExtensionName() != null) {
            setExtensionName("");
        }
    }

    public SshFxpExtended(int id) {
        this.id = id;
    }

    public static void setExtensionName(String extension) {
        extensionName = extension;
    }

    public static String getExtensionName() {
        return extensionName;
    }

}
