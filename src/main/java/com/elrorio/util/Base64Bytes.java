package com.elrorio.util;

public class Base64Bytes {
    private byte[] data;
    public static boolean enabled;

    public Base64Bytes(byte[] data) {
        Assert.notNull(data);

        this.data = data;
    }

    public Base64Bytes(String data) {
        this(Base64Format.parseData(data));
    }

    public Base64Bytes() {
        this(new byte[0]);
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return Base64Format.formatData(data);
    }
}
