package com.elrorio.inet;

import com.elrorio.util.io.ByteIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DispatchingMessageCodec extends MessageCodec2 {

    private static final int DEFAULT_ID = 0;
    private final Map<Integer, CodecRegistration> codecsById = new HashMap<Integer, CodecRegistration>();
    private final Map<Class, CodecRegistration> codecsByClass = new HashMap<Class, CodecRegistration>();
    private static final String[] messages = decodeAll("", 21, 2);

    public DispatchingMessageCodec(CodecRegistration... codecs) {
        register(codecs);
    }

    public DispatchingMessageCodec register(CodecRegistration... codecRegistrations) {
        for (CodecRegistration registration : codecRegistrations) {
            codecsById.put(registration.codecId, registration);
            codecsByClass.put(registration.messageClass, registration);
        }
        return this;
    }

    @Override
    public Message read(InputStream input) throws IOException {
        checkVersion(ByteIo.readByte(input) & 0xFF);
        int codecId = ByteIo.readByte(input) & 0xFF;
        ByteIo.readByte(input);
        return lookupById(codecId).codec.read(input);
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        DispatchedMessage dispatchedMessage = (DispatchedMessage) message;

        ByteIo.writeByte((byte) VERSION, output);

        CodecRegistration codecRegistration = lookupByMessage(dispatchedMessage);
        ByteIo.writeByte((byte) codecRegistration.codecId, output);
        ByteIo.writeByte((byte) DEFAULT_ID, output);
        codecRegistration.codec.write(dispatchedMessage, output);
    }

    private CodecRegistration lookupById(int codecId) throws IOException {
        CodecRegistration codecRegistration = codecsById.get(codecId);
        if (codecRegistration == null) {
            throw new IOException(messages[1] + codecId);
        }
        return codecRegistration;
    }

    private CodecRegistration lookupByMessage(DispatchedMessage dispatchedMessage) {
        CodecRegistration codecRegistration = codecsByClass.get(dispatchedMessage.getClass());
        if (codecRegistration == null) {
            throw new IllegalArgumentException(messages[0] + dispatchedMessage.getClass());
        }
        return codecRegistration;
    }

    // Packed strings: each segment after the first is preceded by its length character.
    private static String[] decodeAll(String packed, int firstLength, int count) {
        String[] result = new String[count];
        int slot = 0;
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            result[slot++] = decode(packed.substring(position, position + length));
            position += length;
            if (position >= packed.length()) {
                return result;
            }
            length = packed.charAt(position);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 50;
                    break;
                case 4:
                    key = 16;
                    break;
                case 5:
                    key = 111;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (119 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
