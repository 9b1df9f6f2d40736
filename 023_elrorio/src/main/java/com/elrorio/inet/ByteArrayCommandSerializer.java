package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCommandSerializer implements MessageCodec5 {
    public ByteArrayCommandSerializer() {
    }

    public int getCode() {
        return 103;
    }

    public Class[] getMessageClasses() {
        return new Class[]{ByteArrayCommand.class};
    }

    public void write(TimedEvent message, OutputStream out) throws IOException {
        ByteArrayCommand command = (ByteArrayCommand)message;
        UInt32.writeUInt32(command.getTimestamp(), out);
        StreamIo.writeBytes(command.getData(), out);
    }

    public TimedEvent read(Session context, InputStream in) throws IOException {
        long timestamp = UInt32.readUInt32(in);
        byte[] data = StreamIo.readBytes(in);
        return new ByteArrayCommand(context, timestamp, data);
    }
}
