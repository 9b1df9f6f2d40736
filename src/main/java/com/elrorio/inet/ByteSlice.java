package com.elrorio.inet;

import com.elrorio.Preconditions;

public class ByteSlice {
    public final byte[] data;
    public final int offset;
    public final int length;
    public final String[] names;

    public static ByteSlice of(String... names) {
        return new ByteSlice(new byte[0], 0, 0, names);
    }

    public ByteSlice(byte[] data, int offset, int length, String... names) {
        Preconditions.checkNotNull(data);
        this.data = data;
        this.offset = offset;
        this.length = length;
        Preconditions.checkNotNull(names);
        this.names = names;
    }
}
