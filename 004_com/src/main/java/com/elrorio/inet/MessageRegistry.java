package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageRegistry implements com.elrorio.ReadWriter<AbstractSocketConfig> {

    private final Map<Integer, MessageType> codecsById;
    private final Map<Class, MessageType> codecsByClass;

    private static final MessageType fallback = new MessageType(-1, ByteItem.class, new RawPacketCodec());

    private static final String strings = decodeString(decodeChars(""));

    public MessageRegistry(MessageType... codecs) {
        this.codecsById = new HashMap<Integer, MessageType>();
        this.codecsByClass = new HashMap<Class, MessageType>();

        register(codecs);
    }

    public MessageRegistry register(MessageType... codecs) {
        for (MessageType codec : codecs) {
            codecsById.put(codec.id, codec);
            codecsByClass.put(codec.messageClass, codec);
        }

        return this;
    }

    @Override
    public AbstractSocketConfig read(InputStream input) throws IOException {
        int id = com.elrorio.ByteSerializer.readByte(input) & 0xFF;
        MessageType messageType = findById(id);
        return (AbstractSocketConfig) messageType.serializer.read(input);
    }

    @Override
    public void write(AbstractSocketConfig message, OutputStream output) throws IOException {
        Class messageClass = message.getClass();
        MessageType messageType = findByClass(messageClass);
        com.elrorio.ByteSerializer.writeByte((byte) messageType.id, output);
        messageType.serializer.write(message, output);
    }

    private MessageType findById(int id) throws IOException {
        MessageType codec = codecsById.get(id);
        return (codec != null) ? codec : fallback;
    }

    private MessageType findByClass(Class clazz) throws IOException {
        MessageType codec = codecsByClass.get(clazz);
        if (codec == null) {
            throw new IOException(strings + clazz);
        }

        return codec;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x1d;
                case 1 -> 0x1e;
                case 2 -> 0x41;
                case 3 -> 0x7f;
                default -> 0x53;
            };
        }

        return new String(chars).intern();
    }
}
