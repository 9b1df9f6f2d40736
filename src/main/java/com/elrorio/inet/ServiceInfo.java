package com.elrorio.inet;

public abstract class ServiceInfo {

    public final String protocol;

    public final String host;

    public final String path;

    public final String user;

    public final long timeout;

    private static boolean enabled;

    protected ServiceInfo(String protocol, String host, String path, String user, long timeout) {
        this.protocol = protocol;
        this.host = host;
        this.path = path;
        this.user = user;
        this.timeout = timeout;
    }

    public static void setEnabled(boolean enabled) {
        ServiceInfo.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    static {
        if(!isDisabled()) {
            setEnabled(true);
        }
    }
}
