package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec2 extends MessageFormat {

    private static final int ZERO = 0;
    private static final int[] MASK = {92, 112, 99, 13, 68, 97, 52};
    private static final String[] messages = decodeMessages();
    private final Map<Integer, MessageType2> handlersById = new HashMap<>();
    private final Map<Class, MessageType2> handlersByClass = new HashMap<>();

    public MessageCodec2(MessageType2... types) {
        register(types);
    }

    public MessageCodec2 register(MessageType2... types) {
        for (MessageType2 type : types) {
            handlersById.put(type.id, type);
            handlersByClass.put(type.messageClass, type);
        }
        return this;
    }

    @Override
    public Message2 read(InputStream in) throws IOException {

        int version  = ByteCodec.readValue(in) & 0xff;
        checkVersion(version);

        int id = ByteCodec.readValue(in) & 0xff;
        int flags = ByteCodec.readValue(in) & 0xff;

        return findHandler(id).format.read(in);
    }

    @Override
    public void write(Message2 m, OutputStream out) throws IOException {

        final Request message = (Request) m;

        // version is fixed
        ByteCodec.writeValue((byte) 5, out);

        final MessageType2 type = findHandlerFor(message);
        ByteCodec.writeValue((byte) type.id, out);

        ByteCodec.writeValue((byte) ZERO /* flags are fixed */, out);

        type.format.write(message, out);
    }

    private MessageType2 findHandler(int cmd) throws IOException {
        MessageType2 type = handlersById.get(cmd);
        if (type == null) {
            throw new IOException(messages[0] + cmd);
        }
        return type;
    }

    private MessageType2 findHandlerFor(Request message) {
        MessageType2 type = handlersByClass.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException(messages[1] + message.getClass());
        }
        return type;
    }

    // String table, stored length-prefixed and XOR-masked.
    private static String[] decodeMessages() {
        String[] result = new String[2];
        unpack("", 26, 81, result, 0);
        return result;
    }

    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ MASK[j % MASK.length]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }
}
