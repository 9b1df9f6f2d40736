package com.elrorio.inet;

public abstract class DataServiceInfo extends ServiceInfo {

    public final byte[] data;

    protected DataServiceInfo(String name, String label, String alias, String description, long createdAt, byte[] data) {
        super(name, label, alias, description, createdAt);

        this.data = data;
    }
}
