package com.elrorio.util;

public class BinaryData {
    private byte[] data;

    private static Parameters[] parameters;

    public BinaryData(byte[] data) {
        Assert.notNull(data);
        this.data = data;
    }

    public BinaryData(String data) {
        this(Base64Format.parseData(data));
    }

    public BinaryData() {
        this(new byte[0]);
    }

    public byte[] getData() {
        return this.data;
    }

    public String toString() {
        return Base64Format.formatData(this.data);
    }

    public static void setParameters(Parameters[] parameters) {
        BinaryData.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    static {
        if (getParameters() == null) {
            setParameters(new Parameters[3]);
        }
    }
}
