package com.elrorio.inet.codec;

import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.UnparsedAuthRequest;
import com.elrorio.inet.messages.UserAuthRequest;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageRegistryCodec implements DataCodec<Message> {

    private final Map<String, MessageType> bodyCodecsByName = new HashMap<>();
    private final Map<Class, MessageType> bodyCodecsByClass = new HashMap<>();

    public MessageRegistryCodec(MessageType... types) {
        register(types);
    }

    public MessageRegistryCodec register(MessageType... types) {
        for (MessageType type : types) {
            bodyCodecsByName.put(type.name, type);
            for (Class c : type.messageClasses) {
                bodyCodecsByClass.put(c, type);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        String userName = ByteArrayIO.readUtf8(stream);
        String serviceName = ByteArrayIO.readAscii(stream);
        String methodName = ByteArrayIO.readAscii(stream);
        try {
            return lookupByName(methodName).bodyCodec.readBody(stream, userName, serviceName);
        } catch (IllegalArgumentException e) {
            byte[] body = StreamUtils.readAllBytes(stream);
            return new UnparsedAuthRequest(userName, serviceName, methodName, body);
        }
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        UserAuthRequest request = (UserAuthRequest) message;
        MessageType type = lookupByMessage(request);
        ByteArrayIO.writeUtf8(request.userName, stream);
        ByteArrayIO.writeAscii(request.serviceName, stream);
        ByteArrayIO.writeAscii(type.name, stream);
        type.bodyCodec.writeBody(request, stream);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] text = labels;
        return builder.append(text[3]).append(bodyCodecsByName).append(text[2]).append(bodyCodecsByClass).append('}').toString();
    }

    private MessageType lookupByName(String name) {
        MessageType type = bodyCodecsByName.get(name);
        if (type == null) {
            throw new IllegalArgumentException(labels[0] + name);
        }
        return type;
    }

    private MessageType lookupByMessage(UserAuthRequest request) {
        MessageType type = bodyCodecsByClass.get(request.getClass());
        if (type == null) {
            throw new IllegalArgumentException(labels[1] + request.getClass());
        }
        return type;
    }

    private static final int[] MASK = {123, 83, 64, 43, 32, 53, 112};

    private static final String[] labels;

    static {
        String[] decoded = new String[4];
        int count = unmask("", '\u0014', 102, decoded, 0);
        unmask("", '\u0011', 95, decoded, count);
        labels = decoded;
    }

    // Splits a packed literal into parts, each preceded by its length, and unmasks every part
    private static int unmask(String packed, char firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] ^= key ^ MASK[i % 7];
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

}
