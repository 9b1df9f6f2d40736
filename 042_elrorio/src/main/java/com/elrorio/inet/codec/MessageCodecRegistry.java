package com.elrorio.inet.codec;

import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.RawTypedMessage;
import com.elrorio.inet.messages.TypedMessage;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.BooleanCodec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageCodecRegistry implements DataCodec<Message> {

    private final Map<String, CodecRegistration> byName;

    private final Map<Class,CodecRegistration> byType;

    public MessageCodecRegistry(CodecRegistration... registrations) {
        this.byName = new HashMap<>();
        this.byType = new HashMap<>();
        register(registrations);
    }

    public MessageCodecRegistry register(CodecRegistration... registrations) {
        for (CodecRegistration registration : registrations) {
            byName.put(registration.name, registration);
            for (Class type : registration.types) {
                byType.put(type, registration);
            }
        }

        return this;
    }

    @Override
    public Message read(InputStream source) throws IOException {
        String codecName = ByteArrayIO.readAscii(source);
        boolean flag = BooleanCodec.readBoolean(source);
        try {
            return findByName(codecName).codec.decode(source, flag);
        } catch (IllegalArgumentException e) {
            return new RawTypedMessage(codecName, flag, StreamUtils.readAllBytes(source));
        }
    }

    @Override
    public void write(Message message, OutputStream destination) throws IOException {
        TypedMessage typed = (TypedMessage) message;
        CodecRegistration registration = findByType(typed);

        ByteArrayIO.writeAscii(registration.name, destination);
        BooleanCodec.writeBoolean(typed.flag, destination);

        registration.codec.encode(typed, destination);
    }

    @Override
    public String toString() {
        return messages[3] + byName + messages[0] + byType + '}';
    }

    private CodecRegistration findByName(String name) {
        CodecRegistration registration = byName.get(name);
        if (registration == null)
            throw new IllegalArgumentException(messages[1] + name);

        return registration;
    }

    private CodecRegistration findByType(TypedMessage typed) {
        CodecRegistration registration = byType.get(typed.getClass());
        if (registration == null)
            throw new IllegalArgumentException(messages[2] + typed.getClass());

        return registration;
    }


    private static final String[] messages;

    // Decodes the message texts from two packed blocks: each character is XOR-ed with the
    // block's key and a value taken by position from a seven-entry table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0011';
        int offset = -1;
        int key = 100;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock)
                break;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0015';
            offset = -1;
            key = 106;
            lastBlock = true;
        }
        messages = decoded;
    }
}
