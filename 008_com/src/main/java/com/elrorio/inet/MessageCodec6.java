package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec6 implements DataCodec<AbstractEndpoint> {
    private static final String unsupportedTypeMessage = decode(toEncodedChars(""));
    private static final MessageType[] defaultEntries = new MessageType[]{
            new MessageType(0, DataMessage.class, new IntsAndBytesCodec()),
            new MessageType(1, SlidingWindowPacket.class, new FourIntCodec()),
            new MessageType(2, RangeMessage.class, new TripleIntCodec()),
            new MessageType(3, IntArrayPacket.class, new IntArrayCodec()),
            new MessageType(4, TimestampedMessage.class, new IntLongCodec()),
            new MessageType(5, TimedMessage.class, new IntLongCodec2()),
            new MessageType(6, ResponseMessage.class, new IdMessageCodec2()),
            new MessageType(7, ErrorPacket.class, new IntMessageCodec3()),
            new MessageType(8, MessageVisitable.class, new IntMessageCodec2()),
            new MessageType(9, VisitableFrame.class, new IntMessageCodec())
    };
    private static final MessageType unknownEntry = new MessageType(-1, DataMessage2.class, new BytesMessageCodec());

    public static MessageCodec6 createDefault() {
        return new MessageCodec6(defaultEntries);
    }

    private final Map<Integer, MessageType> entriesById = new HashMap<Integer, MessageType>();
    private final Map<Class, MessageType> entriesByClass = new HashMap<Class, MessageType>();

    public MessageCodec6(MessageType... entries) {
        register(entries);
    }

    @Override
    public AbstractEndpoint read(InputStream in) throws IOException {
        int typeId = (int) ByteCodec.readValue(in) & 0xff;
        MessageType MessageType = findById(typeId);
        return MessageType.codec.read(in);
    }

    @Override
    public void write(AbstractEndpoint obj, OutputStream out) throws IOException {
        MessageType MessageType = findByClass(obj.getClass());

        ByteCodec.writeValue((byte) MessageType.typeId, out);
        MessageType.codec.write(obj, out);
    }

    private void register(MessageType[] entries) {
        for (MessageType MessageType : entries) {
            entriesById.put(MessageType.typeId, MessageType);
            entriesByClass.put(MessageType.messageClass, MessageType);
        }
    }

    private MessageType findById(int typeId) throws IOException {
        MessageType MessageType = entriesById.get(typeId);
        if (MessageType == null) {
            // unknown type ids fall back to the generic entry
            MessageType = unknownEntry;
        }

        return MessageType;
    }

    private MessageType findByClass(Class messageClass) throws IOException {
        MessageType MessageType = entriesByClass.get(messageClass);
        if (MessageType == null) {
            throw new IOException(unsupportedTypeMessage + messageClass);
        }

        return MessageType;
    }

    private static char[] toEncodedChars(String source) {
        char[] chars = source.toCharArray();
        chars[0] = chars.length < 2 ? (char) (chars[0] ^ 0x7c) : chars[0];
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x6 : i % 5 == 1 ? 0x6e : i % 5 == 2 ? 0x41 : i % 5 == 3 ? 0x1b : 0x7c));
        }

        return new String(chars).intern();
    }
}
