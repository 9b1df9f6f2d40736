package com.elrorio.inet;


import com.elrorio.util.io.BytesIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataPacketCodec implements Codec2 {

    public int getPacketType() {
        return 103;
    }

    public Class[] getPacketClasses() {
        return new Class[]{LongDataCommand.class};
    }

    public void write(TimestampedEvent event, OutputStream out) throws IOException {
        LongDataCommand longDataCommand = (LongDataCommand) event;
        UnsignedInt.writeUnsignedInt(longDataCommand.getTimestamp(), out);
        BytesIo.writeBytes(longDataCommand.getData(), out);
    }

    public TimestampedEvent read(Session session, InputStream in) throws IOException {
        long timestamp = UnsignedInt.readUnsignedInt(in);
        byte[] data = BytesIo.readBytes(in);
        return new LongDataCommand(session, timestamp, data);
    }
}
