package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Instantiator;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec3 implements DataCodec<Message3> {

    private static final int MAX_SIZE = 65536;

    private static final String[] STRINGS;
    private final Map<String, MessageType> byName = new HashMap<>();
    private final Map<Class, MessageType> byClass = new HashMap<>();

    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        char segmentLength = '\u001e';
        int pos = 0;
        while (true) {
            strings[count++] = decode(encoded.substring(pos, pos + segmentLength).toCharArray());
            pos += segmentLength;
            if (pos >= encoded.length()) {
                break;
            }
            segmentLength = encoded.charAt(pos);
            pos++;
        }
        STRINGS = strings;
    }

    // strings are stored XOR-encoded
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (106 ^ mask));
        }
        return new String(chars).intern();
    }

    public MessageCodec3(MessageType... supportedTypes) {
        register(supportedTypes);
    }

    public MessageCodec3 register(MessageType... supportedTypes) {
        byName.clear();
        byClass.clear();

        for (MessageType type : supportedTypes) {
            byName.put(type.name, type);
            byClass.put(type.type, type);
        }

        return this;
    }

    @Override
    public Message3 read(InputStream inputStream) throws IOException {
        String name = StreamUtils2.readTokenText(StandardCharsets.US_ASCII, inputStream);
        int seed = MessageType.getSeed();
        MessageType type = findType(name);
        String label = StreamUtils2.readTokenText(StandardCharsets.US_ASCII, inputStream);
        String target = StreamUtils2.readLineText(StandardCharsets.US_ASCII, inputStream);
        Header[] headers = HeaderCodec.readHeaders(inputStream);

        Class<? extends Message3> typeClass = type != null ? type.type : EmptyMessage.class;

        Message3 message;
        try {
            message = (Message3) Instantiator.newInstance(typeClass,
                    new Object[]{label != null ? label : "", target, headers, inputStream});
        } catch (Exception e) {
            throw new IOException(e);
        }

        if (seed == 0) {
            Preconditions.setFlag(Preconditions.getFlag());
        }

        return message;
    }

    @Override
    public void write(Message3 msg, OutputStream outputStream) throws IOException {
        ProtocolMessage2 message = (ProtocolMessage2) msg;
        MessageType type = typeOf(message);

        String line = String.format(STRINGS[1], type.name, message.target, message.label);
        StreamUtils2.writeStringLine(line, StandardCharsets.US_ASCII, outputStream);

        Header[] headers = message.headers;
        HeaderCodec.writeHeaders(headers, outputStream);

        InputStream body = message.body;
        IoUtils.copy(body, outputStream, MAX_SIZE);
    }

    private MessageType typeOf(ProtocolMessage2 message) throws IOException {
        MessageType type = byClass.get(message.getClass());

        if (type == null) {
            throw new IOException(String.format(STRINGS[0], message.getClass()));
        }

        return type;
    }

    private MessageType findType(String name) {
        return byName.get(name);
    }

}
