package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;

public class TransformingInputStream
extends InputStream {

    private final InputStream source;
    private final byte[] buffer;
    private final Cipher2 transform;
    private final ByteArrayOutputStream encoded;
    private final ByteArrayInputStream pending;
    private boolean finished;
    private static final String paramName;

    static {
        // decodes the text passed to the buffer size check
        char[] chars = "".toCharArray();
        int[] keys = {89, 78, 2, 68, 110, 92, 11};
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (55 ^ keys[index % 7]));
            index++;
        } while (index < chars.length);
        paramName = new String(chars).intern();
    }

    public TransformingInputStream(InputStream source, int bufferSize, Cipher2 transform) {
        Preconditions.checkNotNull(source);
        this.source = source;
        Preconditions.checkGreaterThan(bufferSize, 0L, paramName);
        this.buffer = new byte[bufferSize];
        Preconditions.checkNotNull(transform);
        this.transform = transform;
        this.encoded = new ByteArrayOutputStream();
        this.pending = ByteArrayInputStream.empty();
    }

    @Override
    public int read() throws IOException {
        this.fill();
        return this.pending.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        this.fill();
        return this.pending.read(b, off, len);
    }

    private void fill() throws IOException {
        int flag = MessageType.flagOffset();
        if (this.pending.available() > 0 || this.finished) {
            return;
        }
        this.encoded.clear();
        int n = this.source.read(this.buffer);
        try {
            if (n != -1) {
                PacketStreamCodec.writePacket(new Packet(this.buffer, 0, n), this.encoded);
                this.pending.setData(this.encoded.getBuffer(), 0, this.encoded.getLength());
                if (flag == 0) {
                    return;
                }
            }
        } catch (IOException ex) {
            throw TransformingInputStream.unwrap(ex);
        }
        // end of source: append the closing packet and the trailing headers
        PacketStreamCodec.writePacket(Packet.withHeaders(), this.encoded);
        this.pending.setData(this.encoded.getBuffer(), 0, this.encoded.getLength());
        HeaderCodec.writeHeaders(this.transform.getHeaders(), this.encoded);
        this.pending.setData(this.encoded.getBuffer(), 0, this.encoded.getLength());
        this.finished = true;
    }

    private static IOException unwrap(IOException ex) {
        return ex;
    }
}
