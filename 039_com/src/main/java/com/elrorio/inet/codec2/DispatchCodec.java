package com.elrorio.inet.codec2;

import com.elrorio.inet.message.FallbackMessage;
import com.elrorio.inet.message.Message;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DispatchCodec implements DataCodec<Message> {

    private static final MessageType defaultType;

    private final Map<Integer, MessageType> typesById = new HashMap<Integer, MessageType>();
    private final Map<Class, MessageType> typesByClass = new HashMap<Class, MessageType>();

    private static final String unknownTypeMessage;

    static {
        // decrypt the strings.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (84 ^ mask));
            index++;
        } while (index < chars.length);

        unknownTypeMessage = new String(chars).intern();
        defaultType = new MessageType(-1, FallbackMessage.class, new FallbackMessageCodec());
    }

    public DispatchCodec(MessageType... typesToRegister) {
        register(typesToRegister);
    }

    public DispatchCodec register(MessageType... typesToRegister) {
        for(MessageType type : typesToRegister) {
            typesById.put(type.id, type);
            typesByClass.put(type.messageClass, type);
        }
        return this;
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        return typeForId((int)ByteCodec.readValue(stream) & 0xff).codec.read(stream);
    }

    @Override
    public void write(Message value, OutputStream stream) throws IOException {
        MessageType type = typeForClass(value.getClass());
        ByteCodec.writeValue((byte)type.id, stream);
        type.codec.write(value, stream);
    }

    private MessageType typeForId(int typeId) throws IOException {
        MessageType type = typesById.get(typeId);

        return ((type != null)
                ? type
                : defaultType);
    }

    private MessageType typeForClass(Class typeClass) throws IOException {
        MessageType type = typesByClass.get(typeClass);

        if(type == null)
            throw new IOException(unknownTypeMessage + typeClass);

        return type;
    }
}
