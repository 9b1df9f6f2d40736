package com.elrorio.inet;

public abstract class ServiceInfo {

    public final String name;
    public final String label;
    public final String alias;
    public final String description;
    public final long   createdAt;

    private static int[] flags;

    protected ServiceInfo(String name, String label, String alias, String description, long createdAt) {
        this.name = name;
        this.label = label;
        this.alias = alias;
        this.description = description;
        this.createdAt = createdAt;
    }

    public static void setFlags(int[] flags) {
        ServiceInfo.flags = flags;
    }

    public static int[] getFlags() {
        return ServiceInfo.flags;
    }
    static {
        if (getFlags() != null) {
            setFlags(new int[2]);
        }
    }
}
