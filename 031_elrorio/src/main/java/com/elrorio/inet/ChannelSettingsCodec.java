package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * <p>Decoder/encoder for the {@code SessionRequest} instances.</p>
 *
 */
public class ChannelSettingsCodec implements com.elrorio.Serializer<Message2> {

    @Override
    public Message2 read(InputStream stream) throws IOException {
        String path = com.elrorio.StringCodec2.readText(StandardCharsets.UTF_8, stream);
        long offset = com.elrorio.LongCodec.readLong(stream);
        long length = com.elrorio.LongCodec.readLong(stream);
        com.elrorio.ReceiveOptions mode = com.elrorio.ReceiveOptions.fromValue(com.elrorio.LongCodec.readLong(stream));
        boolean recursive = com.elrorio.BooleanCodec.readBoolean(stream);
        boolean encrypted = com.elrorio.BooleanCodec.readBoolean(stream);
        return new SessionRequest(path, offset, length, mode, recursive, encrypted);
    }

    @Override
    public void write(Message2 message, OutputStream stream) throws IOException {
        SessionRequest m = (SessionRequest)message;
        com.elrorio.StringCodec2.writeText(m.path, StandardCharsets.UTF_8, stream);
        com.elrorio.LongCodec.writeLong(m.offset, stream);
        com.elrorio.LongCodec.writeLong(m.length, stream);
        com.elrorio.LongCodec.writeLong(m.mode.toValue(), stream);
        com.elrorio.BooleanCodec.writeBoolean(m.recursive, stream);
        com.elrorio.BooleanCodec.writeBoolean(m.overwrite, stream);
    }
}
