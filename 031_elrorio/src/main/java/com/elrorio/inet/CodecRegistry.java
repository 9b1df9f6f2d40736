package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import com.elrorio.ByteCodec;
import com.elrorio.Serializer;

public class CodecRegistry implements Serializer<Defaults> {

    private static final int VERSION = 4;

    private final Map<Integer, Registration> codecsById;
    private final Map<Class, Registration> codecsByClass;

    private static final String[] messages = {

            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public CodecRegistry(Registration... codecs) {
        this.codecsById = new HashMap<Integer, Registration>();
        this.codecsByClass = new HashMap<Class, Registration>();
        register(codecs);
    }

    public CodecRegistry register(Registration... codecs) {

        for (Registration codec : codecs) {
            codecsById.put(codec.id, codec);
            codecsByClass.put(codec.type, codec);
        }

        return this;
    }

    @Override
    public Defaults read(InputStream is) throws IOException {

        int version = ByteCodec.readByte(is) & 0xFF;
        checkVersion(version);

        int id = ByteCodec.readByte(is) & 0xFF;
        return findById(id).handlers.read(is);
    }

    @Override
    public void write(Defaults msg, OutputStream os) throws IOException {

        Ipv4Endpoint actual = (Ipv4Endpoint) msg;

        ByteCodec.writeByte((byte) VERSION, os);

        Registration registration = findByClass(actual);
        ByteCodec.writeByte((byte) registration.id, os);
        registration.handlers.write(actual, os);
    }

    private Registration findById(int id) throws IOException {

        Registration handler = codecsById.get(id);
        if (handler == null)
            throw new IOException(messages[0] + id);

        return handler;
    }

    private Registration findByClass(Ipv4Endpoint msg) {

        Registration handler = codecsByClass.get(msg.getClass());
        if (handler == null)
            throw new IllegalArgumentException(messages[2] + msg.getClass());

        return handler;
    }

    private void checkVersion(int version) throws IOException {

        if (version != VERSION)
            throw new IOException(messages[1] + version);
    }

    private static char[] decodeChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 38);
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++)
            chars[i] = (char) (chars[i] ^ (
                    i % 5 == 0 ? 79 :
                            i % 5 == 1 ? 36 :
                                    i % 5 == 2 ? 55 :
                                            i % 5 == 3 ? 47 :
                                                    38
            ));
        return (new String(chars)).intern();
    }
}
