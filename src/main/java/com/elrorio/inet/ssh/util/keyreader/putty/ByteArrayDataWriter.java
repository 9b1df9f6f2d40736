/*
 * Collects big-endian ints in memory. toByteArray hands back what was written and empties the
 * buffer, so writeInt(1) then toByteArray gives 00 00 00 01, and the next write starts from
 * nothing.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class ByteArrayDataWriter {

    private final ByteArrayOutputStream buffer;
    private final DataOutput out;

    public ByteArrayDataWriter() {
        buffer = new ByteArrayOutputStream();
        out = new DataOutputStream(buffer);
    }

    public void writeInt(int value) throws IOException {
        out.writeInt(value);
    }

    public byte[] toByteArray() {
        byte[] bytes = buffer.toByteArray();
        buffer.reset();
        return bytes;
    }

}
