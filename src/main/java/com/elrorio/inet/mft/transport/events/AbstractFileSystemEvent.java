/*
 * Shared base for the file and directory events: it stores the user, the item name, the current
 * virtual directory, the local file path and a success flag on top of the connection endpoint. It
 * derives whether a local path exists and that path's parent directory. Subclasses add only their
 * own extra values and their accept dispatch.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.Domain;

import java.io.File;

public abstract class AbstractFileSystemEvent extends AbstractTransportEvent {

    private final String username;
    private final String name;
    private final String currentDir;
    private final String localPath;
    private final boolean success;

    /**
     * None of the strings are checked; isLocal and getLocalDir call length on localPath, so a null
     * localPath throws NullPointerException there.
     */
    protected AbstractFileSystemEvent(Domain domain, String localAddress, int localPort, String remoteAddress, int remotePort, String username, String name, String currentDir, String localPath, boolean success) {
        super(domain, localAddress, localPort, remoteAddress, remotePort);
        this.username = username;
        this.name = name;
        this.currentDir = currentDir;
        this.localPath = localPath;
        this.success = success;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getCurrentDir() {
        return currentDir;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * For localPath "/srv/data/a.txt" this returns "/srv/data"; for "" it returns ""; for a bare
     * name such as "a.txt", File.getParent returns null.
     */
    public String getLocalDir() {
        return isLocal() ? new File(localPath).getParent() : "";
    }

    /**
     * An empty string is the marker for an item that has no local file behind it.
     */
    public boolean isLocal() {
        return localPath.length() > 0;
    }

    public boolean isSuccess() {
        return success;
    }

}
