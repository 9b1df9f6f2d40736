package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongBytesCodec implements MessageCodec3 {

    public int getId() {
        return 103;
    }

    public Class[] getMessageClasses() {
        return new Class[]{DataBlockCommand.class};
    }

    public void write(final ChannelPacket msg, final OutputStream out) throws IOException {
        final DataBlockCommand cmd = (DataBlockCommand) msg;
        LongIo.writeUInt(cmd.getRequestId(), out);
        BytesIo.writeBytes(cmd.getData(), out);
    }

    public ChannelPacket read(final Session req, final InputStream in) throws IOException {
        final long id = LongIo.readUInt(in);
        final byte[] data = BytesIo.readBytes(in);
        return new DataBlockCommand(req, id, data);
    }

}
