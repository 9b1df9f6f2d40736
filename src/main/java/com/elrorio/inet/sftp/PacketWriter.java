/*
 * Writes SFTP packets to a stream, each with a 4-byte big-endian length prefix, after stamping
 * each with the next id from an internal sequence. Writing and closing are synchronized, so
 * packets from several threads never interleave in the shared buffer. After close, writePacket
 * throws IllegalStateException.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.Sequence;
import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class PacketWriter {

    private final OutputStream out;
    private final ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
    private final Sequence sequence = new Sequence();
    private volatile boolean closed = false;

    public PacketWriter(OutputStream out) {
        Assert.notNull(out);
        this.out = out;
    }

    public synchronized void close() {
        if (isClosed()) {
            return;
        }

        closed = true;
        // An IOException from closing is swallowed, and the writer stays marked closed.
        try {
            out.close();
        } catch (IOException e) {
            // too bad
        }
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void writePacket(SftpPacket packet) throws SftpException {
        ensureNotClosed();
        // The id is taken before serialization, so a failed write still uses up a sequence value.
        packet.setId(sequence.nextValue());
        try {
            // Reserves the 4 prefix bytes with zeros, which are patched once the body length is
            // known.
            SshUint32.writeIntTo(0, outBuffer);

            packet.writeTo(outBuffer);

            byte[] bytes = outBuffer.toByteArray();
            // The length excludes the prefix itself: a 13-byte body gives 17 bytes, length 13,
            // prefix 00 00 00 0D.
            int length = bytes.length - 4;
            bytes[0] = (byte) ((length >> 24) & 0xff);
            bytes[1] = (byte) ((length >> 16) & 0xff);
            bytes[2] = (byte) ((length >> 8) & 0xff);
            bytes[3] = (byte) (length & 0xff);

            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        } finally {
            // Resets even on failure, so leftover bytes never leak into the next packet.
            outBuffer.reset();
        }
    }

    private void ensureNotClosed() {
        if (isClosed()) {
            throw new IllegalStateException("reader is closed");
        }
    }

}
