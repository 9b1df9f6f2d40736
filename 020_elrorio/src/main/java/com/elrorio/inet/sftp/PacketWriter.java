package com.elrorio.inet.sftp;

import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.Sequence;
import com.elrorio.util.m;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class PacketWriter {
    private final OutputStream out;
    private final ByteArrayOutputStream buffer;
    private final Sequence sequence;
    private volatile boolean closed;

    public PacketWriter(OutputStream out) {
        buffer = new ByteArrayOutputStream();
        sequence = new Sequence();
        closed = false;
        m.a(out);
        this.out = out;
    }

    public synchronized void close() {
        boolean flagValue = SftpPacket.c;
        PacketWriter writer = this;
        if (!flagValue) {
            if (this.isClosed()) {
                return;
            }

            this.closed = true;
            writer = this;
        }

        try {
            writer.out.close();
        } catch (IOException e) {
            // Errors while closing the stream are ignored.
        }

    }

    public synchronized boolean isClosed() {
        return this.closed;
    }

    public synchronized void writePacket(SftpPacket packet, String charset) throws SftpException {
        this.checkOpen();
        packet.setId(this.sequence.nextValue());

        try {
            // Reserve 4 bytes for the length prefix, then patch it in big-endian order.
            SshUint32.writeIntTo(0, this.buffer);
            packet.writeTo(this.buffer, charset);
            byte[] data = this.buffer.toByteArray();
            int length = data.length - 4;
            data[0] = (byte) (length >> 24 & 255);
            data[1] = (byte) (length >> 16 & 255);
            data[2] = (byte) (length >> 8 & 255);
            data[3] = (byte) (length & 255);
            this.out.write(data);
            this.out.flush();
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        } finally {
            this.buffer.reset();
        }

    }

    private void checkOpen() {
        if (this.isClosed()) {
            throw new IllegalStateException(message);
        }
    }

    private static final String message;

    // Decodes the obfuscated string constant.
    static {
        char[] copy = "".toCharArray();
        for (int index = 0; index < copy.length; index++) {
            char value = copy[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 90;
                    break;
            }
            copy[index] = (char) (value ^ key);
        }
        message = (new String(copy)).intern();
    }
}
