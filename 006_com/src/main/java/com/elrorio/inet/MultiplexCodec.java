package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MultiplexCodec extends AbstractMessageCodec {

    private static final int DEFAULT_ID = 0;

    private final Map<Integer, CodecRegistration> codecsById = new HashMap<>();
    private final Map<Class, CodecRegistration> codecsByType = new HashMap<>();

    private static final String[] MESSAGES;

    static {
        // decode the message texts kept in encoded form
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0015';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 94; break;
                    case 1: mask = 10; break;
                    case 2: mask = 108; break;
                    case 3: mask = 95; break;
                    case 4: mask = 22; break;
                    case 5: mask = 101; break;
                    default: mask = 85; break;
                }
                chars[index] = (char) (chars[index] ^ (1 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        MESSAGES = strings;
    }

    public MultiplexCodec(CodecRegistration... registrations) {
        register(registrations);
    }

    public MultiplexCodec register(CodecRegistration... registrations) {
        for (CodecRegistration registration: registrations) {
            codecsById.put(registration.messageId, registration);
            codecsByType.put(registration.messageType, registration);
        }
        return this;
    }

    @Override
    public Message2 read(InputStream is) throws IOException {
        checkVersion(ByteCodec.readValue(is) & 0xFF);
        int messageId = ByteCodec.readValue(is) & 0xFF;
        // skip the zero byte that write puts here
        ByteCodec.readValue(is);
        return findById(messageId).codec.read(is);
    }

    @Override
    public void write(Message2 message, OutputStream os) throws IOException {
        RequestMessage2 requestMessage = (RequestMessage2) message;
        ByteCodec.writeValue((byte) VERSION, os);
        CodecRegistration registration = findByType(requestMessage);
        ByteCodec.writeValue((byte) registration.messageId, os);
        ByteCodec.writeValue((byte) DEFAULT_ID, os);
        registration.codec.write(requestMessage, os);
    }

    private CodecRegistration findById(int messageId) throws IOException {
        CodecRegistration registration = codecsById.get(messageId);
        if (registration == null) {
            throw new IOException(MESSAGES[1] + messageId);
        }
        return registration;
    }

    private CodecRegistration findByType(RequestMessage2 message) {
        CodecRegistration registration = codecsByType.get(message.getClass());
        if (registration == null) {
            throw new IllegalArgumentException(MESSAGES[0] + message.getClass());
        }
        return registration;
    }
}
