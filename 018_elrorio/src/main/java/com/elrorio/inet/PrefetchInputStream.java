package com.elrorio.inet;

import com.elrorio.Checks;
import com.elrorio.SliceInputStream;

import java.io.IOException;
import java.io.InputStream;

public class PrefetchInputStream extends InputStream {

    private final InputStream source;
    private final HeaderList reader;
    private final SliceInputStream buffer;

    private boolean exhausted;

    public PrefetchInputStream(InputStream source, HeaderList reader) {
        Checks.requireNonNull(source);
        this.source = source;
        Checks.requireNonNull(reader);
        this.reader = reader;
        this.buffer = SliceInputStream.empty();
    }

    @Override
    public int read() throws IOException {
        fill();
        return buffer.read();
    }

    @Override
    public int read(byte[] target, int offset, int length) throws IOException {
        fill();
        return buffer.read(target, offset, length);
    }

    private void fill() throws IOException {
        if (buffer.available() > 0 || exhausted) {
            return;
        }

        Packet packet = PacketCodec.readPacket(source);
        if (packet != null) {
            buffer.reset(packet.data, packet.offset, packet.length);
        } else {
            // no more packets: the trailing headers follow
            for (RadixValue value : HeaderCodec.readHeaders(source)) {
                reader.add(value);
            }
            exhausted = true;
        }
    }
}
