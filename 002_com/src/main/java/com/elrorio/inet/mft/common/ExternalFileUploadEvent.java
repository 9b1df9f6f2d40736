/*
 * Immutable event recording an upload for a Domain: the remote serverIP and port, the file name,
 * the local path, the size in bytes and an attachment flag. Handlers receive it through accept,
 * which casts each handler to the nested Handler and calls handle(this).
 */
package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ExternalFileUploadEvent extends AbstractDomainEvent {
    private final String serverIP;
    private final int serverPort;
    private final String name;
    private final String localPath;
    private final long bytes;
    private final boolean attachment;

    /**
     * The three strings go through Assert.notNull, but serverPort and bytes are stored unchecked,
     * so zero or negative values are kept as given.
     */
    public ExternalFileUploadEvent(Domain domain, String serverIP, int serverPort, String name, String localPath, long bytes, boolean attachment) {
        super(domain);
        Assert.notNull(serverIP);
        this.serverIP = serverIP;
        this.serverPort = serverPort;
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(localPath);
        this.localPath = localPath;
        this.bytes = bytes;
        this.attachment = attachment;
    }

    public String getServerIP() {
        return serverIP;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getName() {
        return name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getBytes() {
        return bytes;
    }

    public boolean isAttachment() {
        return attachment;
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(ExternalFileUploadEvent event);
    }
}
