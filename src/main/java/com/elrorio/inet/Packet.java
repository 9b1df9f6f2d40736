package com.elrorio.inet;

import com.elrorio.util.Preconditions;

public class Packet {

    public final byte[] data;
    public final int offset;
    public final int length;
    public final String[] headers;

    public static Packet withHeaders(String... headers) {
        return new Packet(new byte[]{}, 0, 0, headers);
    }

    public Packet(byte[] data, int offset, int length, String... headers) {
        Preconditions.checkNotNull(data);
        this.data = data;

        this.offset = offset;
        this.length = length;

        Preconditions.checkNotNull(headers);
        this.headers = headers;
    }
}
