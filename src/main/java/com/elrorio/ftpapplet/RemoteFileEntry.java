package com.elrorio.ftpapplet;

public class RemoteFileEntry {
    private String path;
    private boolean directory;
    private boolean hidden;
    private long timestamp;

    public RemoteFileEntry(String path, boolean directory, boolean hidden) {
        this.path = path;
        this.directory = directory;
        this.hidden = hidden;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public String getPath() {
        return this.path;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
