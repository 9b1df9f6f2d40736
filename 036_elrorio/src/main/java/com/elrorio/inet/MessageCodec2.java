package com.elrorio.inet;

import com.elrorio.util.io.BinaryIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Codec that prefixes each message with a one-byte id selecting the codec for it.
 * Unknown ids fall back to the raw message codec.
 */
public class MessageCodec2 implements DataCodec<IntMessage> {

    private static final CodecEntry byId = new CodecEntry(-1, RawMessage.class, new RawCodec());
    private final Map<Integer, CodecEntry> byIdMap = new HashMap<Integer, CodecEntry>();
    private final Map<Class, CodecEntry> byClassMap = new HashMap<Class, CodecEntry>();
    private static final String errorPrefix = "".intern();

    public MessageCodec2(CodecEntry... aCode) {
       register(aCode);
    }

    public MessageCodec2 register(CodecEntry... aCode) {

        for (CodecEntry anECode : aCode) {
            byIdMap.put(anECode.id, anECode);
            byClassMap.put(anECode.type, anECode);
        }

        return this;
    }

    @Override
    public IntMessage read(InputStream stream) throws IOException {
        int codeId = BinaryIo.readByte(stream);
        return findById(codeId & 0xFF).codec.read(stream);
    }

    @Override
    public void write(IntMessage aRaw, OutputStream stream) throws IOException {

        CodecEntry cls = findByClass(aRaw.getClass());

        BinaryIo.writeByte((byte)cls.id, stream);
        cls.codec.write(aRaw, stream);
    }

    private CodecEntry findById(int aI) throws IOException {

        CodecEntry byId2 = byIdMap.get(aI);
        return byId2 != null ? byId2 : byId;
    }

    private CodecEntry findByClass(Class aClass) throws IOException {
        CodecEntry encode = byClassMap.get(aClass);

        if(encode==null)
            throw new IOException(errorPrefix + aClass);

        return encode;
    }
}
