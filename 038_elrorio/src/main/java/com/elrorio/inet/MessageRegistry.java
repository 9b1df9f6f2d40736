package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageRegistry implements DataCodec<Message2> {

    private final Map<Integer, MessageBinding> messagesByOpcode;
    private final Map<Class, MessageBinding> messagesByClass;
    private static final String errorFormat;

    static {
        errorFormat = decode("", 45);
    }

    public MessageRegistry(MessageBinding... bindings) {
        messagesByOpcode = new HashMap<>();
        messagesByClass = new HashMap<>();
        register(bindings);
    }

    public MessageRegistry register(MessageBinding... bindings) {
        for (MessageBinding binding : bindings) {
            messagesByOpcode.put(binding.opcode, binding);
            messagesByClass.put(binding.messageClass, binding);
        }
        return this;
    }

    @Override
    public Message2 read(InputStream is) throws IOException {
        int opcode = 0xffff & ShortCodec.readBigEndianValue(is);
        MessageBinding messageBinding = findByOpcode(opcode);
        if (messageBinding == null) {
            return new UnknownPacket(opcode);
        } else {
            return messageBinding.codec.read(is);
        }
    }

    @Override
    public void write(Message2 message, OutputStream os) throws IOException {
        MessageBinding messageBinding = findByMessage(message);
        ShortCodec.writeBigEndianValue((short) messageBinding.opcode, os);
        messageBinding.codec.write(message, os);
        os.flush();
    }

    private MessageBinding findByOpcode(int opcode) {
        return messagesByOpcode.get(opcode);
    }

    private MessageBinding findByMessage(Message2 message) {
        MessageBinding messageBinding = messagesByClass.get(message.getClass());
        if (messageBinding == null) {
            throw new IllegalArgumentException(
                String.format(errorFormat, message.getClass())
            );
        }
        return messageBinding;
    }

    // Reverses the character masking of an encoded string
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
