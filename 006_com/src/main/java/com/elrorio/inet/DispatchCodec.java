package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DispatchCodec extends AbstractCommandCodec {

    private static final String[] messages = {"", ""};

    private static final int RESERVED_BYTE = 0;

    private final Map<Integer, CodecEntry> entriesById = new HashMap<>();
    private final Map<Class, CodecEntry> entriesByClass = new HashMap<>();

    public DispatchCodec(CodecEntry... entries) {
        register(entries);
    }

    public DispatchCodec register(CodecEntry... entries) {
        for (CodecEntry e : entries) {
            entriesById.put(e.id, e);
            entriesByClass.put(e.messageClass, e);
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        int versionCheck = ByteCodec.readValue(in) & 0xff;
        checkCode(versionCheck);
        int id = ByteCodec.readValue(in) & 0xff;
        int reserved = ByteCodec.readValue(in) & 0xff; // read and ignored
        CodecEntry e = findById(id);
        return e.codec.read(in);
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException {
        CommandMessage cmd = (CommandMessage) m;
        ByteCodec.writeValue((byte) expectedCode, out);
        CodecEntry e = findByMessage(cmd);
        ByteCodec.writeValue((byte) e.id, out);
        ByteCodec.writeValue((byte) RESERVED_BYTE, out);
        e.codec.write(cmd, out);
    }

    private CodecEntry findById(int id) throws IOException {
        CodecEntry codecEntry = entriesById.get(id);
        if (codecEntry == null) {
            throw new IOException(messages[0] + id);
        }
        return codecEntry;
    }

    private CodecEntry findByMessage(CommandMessage m) {
        CodecEntry codecEntry = entriesByClass.get(m.getClass());
        if (codecEntry == null) {
            throw new IllegalArgumentException(messages[1] + m.getClass());
        }
        return codecEntry;
    }
}
