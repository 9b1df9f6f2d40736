package com.elrorio.inet;

import com.elrorio.util.Parameters;

public class Chunk {

    public final byte[] data;
    public final int offset;
    public final int length;
    public final String[] headers;

    public static Chunk withHeaders(String... headers) {
        return new Chunk(new byte[0], 0, 0, headers);
    }

    public Chunk(byte[] data, int offset, int length, String... headers) {
        Parameters.assertNotNull(data);
        this.data = data;
        this.offset = offset;
        this.length = length;
        Parameters.assertNotNull(headers);
        this.headers = headers;
    }
}
