package com.elrorio.ftpapplet;

public class ConnectionInfo {
    private String name;
    private boolean secure;
    private boolean passive;
    private long size;
    private String label;
    private String basePath;

    public ConnectionInfo(String name, boolean secure, boolean passive) {
        this(name, "", secure, passive);
    }

    public ConnectionInfo(String name, String label, boolean secure, boolean passive) {
        this.name = name;
        this.secure = secure;
        this.passive = passive;
        this.label = label;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getFullPath() {
        String fullPath = getBasePath();
        if (!fullPath.endsWith("/")) {
            fullPath += "/";
        }
        fullPath += this.name;
        return fullPath;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isPassive() {
        return passive;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
