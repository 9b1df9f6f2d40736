package com.elrorio.ftpapplet;

import java.util.Vector;

public interface RemoteFileSystem {
    public void addItem(ConnectionProfile item);

    public void addItemAt(ConnectionProfile directory, int focus) throws Exception;

    public void addItemNamed(ConnectionProfile directory, int focus, String name) throws Exception;

    public ConnectionProfile getCurrent();

    public Vector listItems();

    public void refresh() throws Exception;

    public String toRemotePath(String filePath);

    public boolean exists(String filePath);

    public void moveItem(ConnectionProfile from, int toDirectoryID) throws Exception;

    public void removeItem(ConnectionProfile directory) throws Exception;

    public void changeDirectory(String filePath);

    public ConnectionProfile getParent();

    public boolean isConnected();

    public ConnectionProfile findItem(String remoteFileName);
}
