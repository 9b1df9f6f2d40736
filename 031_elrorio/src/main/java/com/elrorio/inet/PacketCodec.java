package com.elrorio.inet;

import com.elrorio.Instantiator;
import com.elrorio.util.IoUtils;
import com.elrorio.Serializer;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PacketCodec implements Serializer<MessageContext> {

    public PacketCodec(NamedType... types) {
        register(types);
    }

    public PacketCodec register(NamedType... types) {
        byName.clear();
        byClass.clear();
        for (NamedType type : types) {
            byName.put(type.name, type);
            byClass.put(type.type, type);
        }
        return this;
    }

    @Override
    public MessageContext read(InputStream input) throws IOException {
        int count = Counter.value;
        String name, host;
        NamedType type = lookupReader(LineCodec.readString(StandardCharsets.US_ASCII, input));
        name = LineCodec.readString(StandardCharsets.US_ASCII, input);
        host = LineCodec.readLine(StandardCharsets.US_ASCII, input);
        RadixValue[] filters = RadixValueCodec.readValues(input);
        MessageContext message;
        try {
            message = (MessageContext) Instantiator.create(type != null ? type.type : GenericMessage.class, name != null ? name : "", host, filters, input);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (count != 0) {
            Message.flag = !Message.flag;
        }
        return message;
    }

    @Override
    public void write(MessageContext message, OutputStream output) throws IOException {
        int count = Counter.value;
        AbstractMessage data = (AbstractMessage) message;
        NamedType type = lookupWriter(data);
        LineCodec.writeString(String.format(strings[1], type.name, data.token, data.line), StandardCharsets.US_ASCII, output);
        RadixValueCodec.writeValues(data.values, output);
        IoUtils.copy(data.body, output, bufferSize);
        if (Message.flag) {
            count++;
            Counter.value = count;
        }
    }

    private NamedType lookupWriter(AbstractMessage message) throws IOException {
        NamedType type = byClass.get(message.getClass());
        if (type == null) throw new IOException(String.format(strings[0], message.getClass()));
        return type;
    }

    private NamedType lookupReader(String name) {
        return byName.get(name);
    }

    private final Map<String, NamedType> byName = new HashMap<>();
    private final Map<Class, NamedType> byClass = new HashMap<>();

    private static final int bufferSize = 64 << 10;

    private static final String[] strings = {decode(toChars("")), decode(toChars(""))};

    // Undoes the XOR masking of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
