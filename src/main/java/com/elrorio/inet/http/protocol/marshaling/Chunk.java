/*
 * Immutable holder for one chunk of a chunked body: a slice of a byte array given by offset and
 * length, plus the chunk extension strings.
 */
package com.elrorio.inet.http.protocol.marshaling;

import com.elrorio.util.Checks;

public class Chunk {

    public final byte[] data;
    public final int offset;
    public final int length;
    public final String[] extensions;

    public static Chunk empty(String... extensions) {
        return new Chunk(new byte[0], 0, 0, extensions);
    }

    /**
     * Only data and extensions are checked; offset and length are stored as given and must lie
     * within data for ChunkCodec.writeValue to write the slice.
     */
    public Chunk(byte[] data, int offset, int length, String... extensions) {
        Checks.requireNonNull(data);
        this.data = data;
        this.offset = offset;
        this.length = length;
        Checks.requireNonNull(extensions);
        this.extensions = extensions;
    }

}
