package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.io.BytesIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecordCodec2 implements MessageCodec3 {
    public RecordCodec2() {
    }

    public int getTypeId() {
        return 6;
    }

    public Class[] getMessageClasses() {
        return new Class[]{ChunkCommand.class};
    }

    public void write(Record message, OutputStream output) throws IOException {
        ChunkCommand chunk = (ChunkCommand) message;
        UnsignedInt.writeUnsignedInt(chunk.getId(), output);
        BytesIo.write(chunk.getData(), output);
        LongCodec.write(chunk.getOffset(), output);
        BytesIo.write(chunk.getPayload(), output);
    }

    public Record read(Session connection, InputStream input) throws IOException {
        long id = UnsignedInt.readUnsignedInt(input);
        byte[] data = BytesIo.read(input);
        long offset = LongCodec.read(input);
        byte[] payload = BytesIo.read(input);
        return new ChunkCommand(connection, id, data, offset, payload);
    }
}
