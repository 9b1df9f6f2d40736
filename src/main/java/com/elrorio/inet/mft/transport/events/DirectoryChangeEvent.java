/*
 * Reports a change of working directory on a connection. It keeps the virtual path and local path
 * before the change, the path and local path after it, the user name and whether the change
 * worked. It adds a check for a local path on top of the transport base's endpoint data and
 * dispatches to a DirectoryChangeEvent.Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class DirectoryChangeEvent extends AbstractTransportEvent {

    public interface Handler extends EventHandler {
        public void handle(DirectoryChangeEvent event);
    }

    private final String username;
    private final String path;
    private final String localPath;
    private final String newPath;
    private final String newLocalPath;
    private final boolean success;

    public DirectoryChangeEvent(Domain domain, String localAddress, int localPort, String remoteAddress, int remotePort, String username, String path, String localPath, String newPath, String newLocalPath, boolean success) {
        super(domain, localAddress, localPort, remoteAddress, remotePort);
        this.username = username;
        // All four paths go through Assert.notNull, so an absent local path has to be passed as ""
        // rather than null; username alone may be null.
        Assert.notNull(path);
        this.path = path;
        Assert.notNull(localPath);
        this.localPath = localPath;
        Assert.notNull(newPath);
        this.newPath = newPath;
        Assert.notNull(newLocalPath);
        this.newLocalPath = newLocalPath;
        this.success = success;
    }

    public String getUsername() {
        return username;
    }

    public String getPath() {
        return path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getNewPath() {
        return newPath;
    }

    public String getNewLocalPath() {
        return newLocalPath;
    }

    /**
     * Looks only at the local path before the change: "" gives false even when newLocalPath is
     * filled in.
     */
    public boolean isLocal() {
        return localPath.length() > 0;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * A handler that is not a DirectoryChangeEvent.Handler makes this cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

}
