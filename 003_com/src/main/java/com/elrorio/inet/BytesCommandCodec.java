package com.elrorio.inet;

import com.elrorio.inet.e.CommandCodec;
import com.elrorio.inet.message.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementation of {@link CommandCodec} for {@link com.elrorio.inet.PacketEvent}.
 */
public final class BytesCommandCodec implements CommandCodec {

    private static final String[] strings = {"", "", ""};

    public String getTypeName() {
        return strings[2];
    }

    public Class getCommandClass() {
        return PacketEvent.class;
    }

    public String getLabel() {
        return strings[0];
    }

    public boolean isPersistent() {
        return true;
    }

    public void writeTo(Message command, OutputStream output) throws IOException {
        PacketEvent p = (PacketEvent) command;
        CodecIo.writeToken(getTypeName(), strings[1], false, false, output);
        CodecIo.writeToken(PacketStrings.encode(p.getPacket()), strings[1], false, true, output);
    }

    public Message readFrom(Connection2 connection, InputStream input) throws IOException {
        if (!CodecIo.readToken(input, false, strings[1]).equalsIgnoreCase(getTypeName())) {
            return null;
        } else {
            Bytes packet = PacketStrings.decode(CodecIo.readToken(input, true, strings[1]));
            return new PacketEvent(connection, packet);
        }
    }
}
