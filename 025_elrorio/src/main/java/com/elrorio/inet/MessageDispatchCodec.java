package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageDispatchCodec implements DataCodec<ProxyMessage> {

    private static final int version = 0x04; // version byte preceding every message

    private final Map<Integer, CodecEntry> codecsById = new HashMap<Integer, CodecEntry>();
    private final Map<Class, CodecEntry> codecsByClass = new HashMap<Class, CodecEntry>();

    public MessageDispatchCodec(CodecEntry... codecs) {
        register(codecs);
    }

    public MessageDispatchCodec register(CodecEntry... codecs) {

        for (CodecEntry codec : codecs) {
            codecsById.put(codec.typeId, codec);
            codecsByClass.put(codec.messageClass, codec);
        }

        return this;
    }

    @Override
    public ProxyMessage read(InputStream in) throws IOException {

        checkVersion(ByteCodec.readValue(in) & 0xFF);
        int typeId = ByteCodec.readValue(in) & 0xFF;
        CodecEntry codecEntry = codecForId(typeId);

        return codecEntry.codec.read(in);
    }

    @Override
    public void write(ProxyMessage message, OutputStream out) throws IOException {

        ProxyPacket packet = (ProxyPacket) message;
        ByteCodec.writeValue((byte) version, out);

        CodecEntry codecEntry = codecFor(packet);
        ByteCodec.writeValue((byte) codecEntry.typeId, out);

        codecEntry.codec.write(packet, out);
    }

    private CodecEntry codecForId(int typeId) throws IOException {

        CodecEntry codecEntry = codecsById.get(typeId);
        if (codecEntry == null) {
            throw new IOException(messages[1] + typeId);
        }

        return codecEntry;
    }

    private CodecEntry codecFor(ProxyPacket packet) {

        CodecEntry codecEntry = codecsByClass.get(packet.getClass());
        if (codecEntry == null) {
            throw new IllegalArgumentException(messages[0] + packet.getClass());
        }

        return codecEntry;
    }

    private void checkVersion(int version) throws IOException {

        if (version != MessageDispatchCodec.version) {
            throw new IOException(messages[2] + version);
        }
    }

    private static final String[] messages;

    static {
        String[] strings = new String[3];
        unpack("", '\u0015', 49, strings, 0);
        messages = strings;
    }

    // splits a string of length-prefixed segments and decodes each segment into target
    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    // decodes an obfuscated string constant
    private static String decode(String value, int key) {
        int[] masks = {119, 122, 72, 40, 46, 38, 51};
        char[] chars = value.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
