/*
 * Frames SFTP packets onto an output stream. Each packet takes the next id from this writer's
 * Sequence and is serialized into a reusable buffer behind a four-byte placeholder. The
 * placeholder is then overwritten with the big-endian body length before the bytes are written and
 * flushed.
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

    /**
     * Repeated calls return early; an IOException from closing the stream is ignored, and the
     * writer counts as closed either way.
     */
    public synchronized void close() {
        if (isClosed()) {
            return;
        }
        closed = true;
        try {
            out.close();
        } catch (IOException ignored) {}
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void writePacket(SftpPacket packet, String charset) throws SftpException {
        ensureNotClosed();
        packet.setId(sequence.nextValue());
        try {
            SshUint32.writeIntTo(0, outBuffer);
            packet.writeTo(outBuffer, charset);

            byte[] tmp = outBuffer.toByteArray();

            // The length excludes the four prefix bytes: for a 9-byte body, tmp holds 13 bytes and
            // the prefix becomes 00 00 00 09.
            int len = tmp.length - 4;
            tmp[0] = (byte) (len >> 24 & 0xFF);
            tmp[1] = (byte) (len >> 16 & 0xFF);
            tmp[2] = (byte) (len >> 8 & 0xFF);
            tmp[3] = (byte) (len & 0xFF);

            out.write(tmp);
            out.flush();
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }finally{
            // Resetting even after a failure keeps a partial packet out of the next one.
            outBuffer.reset();
        }
    }

    private void ensureNotClosed() {
        if (isClosed()) {
            throw new IllegalStateException("reader is closed");
        }
    }
}
