package com.elrorio.inet;

import com.elrorio.ByteCodec;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class PacketRegistry implements Serializer<ChannelEndpoint> {

    private static final MessageType unknownType = new MessageType(-1, ByteArrayMessage.class, new BinaryMessageSerializer());

    private final Map<Integer, MessageType> byId = new HashMap<Integer, MessageType>();

    private final Map<Class, MessageType> byClass = new HashMap<Class, MessageType>();


    public PacketRegistry(MessageType... types) {
        register(types);
    }

    public PacketRegistry register(MessageType... messageTypes) {
        for (MessageType messageType : messageTypes) {
            byId.put(messageType.id, messageType);
            byClass.put(messageType.payloadClass, messageType);
        }
        return this;
    }

    @Override
    public ChannelEndpoint read(InputStream in) throws IOException {
        int id = ByteCodec.readByte(in) & 0xFF;
        MessageType messageType = findById(id);
        return messageType.serializer.read(in);
    }

    @Override
    public void write(ChannelEndpoint message, OutputStream out) throws IOException {
        MessageType messageType = findByClass(message.getClass());
        ByteCodec.writeByte((byte)messageType.id, out);
        messageType.serializer.write(message, out);
    }
    
    private MessageType findById(int id) throws IOException {
        MessageType type = byId.get(id);
        return type != null ? type : unknownType;
    }
    
    private MessageType findByClass(Class clazz) throws IOException {
        MessageType type = byClass.get(clazz);
        if (type == null) throw new IOException(MESSAGE_PREFIX + clazz);
        return type;
    }

    private static final String MESSAGE_PREFIX = decodeString(decodeChars(""));

    private static char[] decodeChars(String encodedString) {
        char[] obj = encodedString.toCharArray();
        int objLength = obj.length;

        int key_index = 0;

        if (objLength < 2) {
            obj[key_index] = (char) (obj[key_index] ^ 0x16);
        }

        return obj;
    }

    private static String decodeString(char[] encodedCharArray) {
        char[] obj = encodedCharArray;

        int objLength = obj.length;
        int key_index = 0;

        while(objLength > key_index) {
            char c = obj[key_index];
            int key_value;

            switch(key_index % 5) {
                case 0 : key_value = 100; break;
                case 1 : key_value = 56; break;
                case 2 : key_value = 92; break;
                case 3 : key_value = 88; break;
                default : key_value = 22;
            }

            obj[key_index] = (char) (c ^ key_value);

            key_index++;
        }

        return (new String(obj)).intern();
    }
    
}
