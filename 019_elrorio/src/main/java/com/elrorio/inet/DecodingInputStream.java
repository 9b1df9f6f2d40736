package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * {@link InputStream} implementation that serves the data of packets read from
 * the underlying stream; once no packet is left, the remaining headers are
 * passed to the specified {@link Cipher2 decoder}.
 */
public class DecodingInputStream extends InputStream {

    /**
     * Constructs an instance.
     *
     * @param input   input.
     * @param decoder decoder.
     */
    public DecodingInputStream(InputStream input, Cipher2 decoder) {
        Preconditions.checkNotNull(input);
        source = input;

        Preconditions.checkNotNull(decoder);
        this.decoder = decoder;

        buffer = ByteArrayInputStream.create();
    }

    @Override
    public int read() throws IOException {
        fillBuffer();

        return buffer.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        fillBuffer();

        return buffer.read(b, off, len);
    }

    // Refills the empty buffer from the next packet; without a packet, hands the headers to the decoder.
    private void fillBuffer() throws IOException {
        if (buffer.available() > 0) {
            return;
        }

        if (exhausted) {
            return;
        }

        Packet packet = PacketReader.readPacket(source);
        if (packet != null) {
            buffer.append(packet.data, packet.offset, packet.length);
            return;
        }

        Header[] headers = HeaderReader.readHeaders(source);
        for (Header header : headers) {
            decoder.decode(header);
        }

        exhausted = true;
    }

    private final InputStream source;
    private final Cipher2 decoder;
    private final ByteArrayInputStream buffer;
    private boolean exhausted;
}
