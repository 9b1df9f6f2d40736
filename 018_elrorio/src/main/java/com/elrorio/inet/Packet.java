package com.elrorio.inet;

import static com.elrorio.Checks.requireNonNull;

public class Packet {

    public final byte[] data;
    public final int offset;
    public final int length;
    public final String[] headers;

    public static Packet of(String... headers) {
        return new Packet(new byte[0], 0, 0, headers);
    }

    public Packet(byte[] data, int offset, int length, String... headers) {
        requireNonNull(data);
        this.data = data;
        this.offset = offset;
        this.length = length;
        requireNonNull(headers);
        this.headers = headers;
    }
}
