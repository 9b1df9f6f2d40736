package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.reflection.ConstructorInvoker;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec3 implements DataCodec<Message2> {

    private static final int maxBodyLength = 65536;

    private final Map<String, MessageBinding> byName;
    private final Map<Class<?>, MessageBinding> byType;
    private static final String[] formats;

    public MessageCodec3(MessageBinding... bindings) {
        this.byName = new HashMap<String, MessageBinding>();
        this.byType = new HashMap<Class<?>, MessageBinding>();
        register(bindings);
    }

    public MessageCodec3 register(MessageBinding... bindings) {
        byName.clear();
        byType.clear();

        for (MessageBinding binding : bindings) {
            byName.put(binding.name, binding);
            byType.put(binding.type, binding);
        }

        return this;
    }

    @Override
    public Message2 read(InputStream in) throws IOException {
        String name = LineIo.readTokenString(StandardCharsets.US_ASCII, in);
        if (name == null) {
            throw new EOFException();
        }

        MessageBinding binding = findByName(name);
        String path = LineIo.readTokenString(StandardCharsets.US_ASCII, in);
        String attrs = LineIo.readLineString(StandardCharsets.US_ASCII, in);
        Frame[] headers = HeaderCodec.readHeaders(in);
        Message2 message;

        try {
            message = (Message2) ConstructorInvoker.invoke(binding != null ? binding.type : DefaultMessage.class,
                    new Object[]{path != null ? path : "", attrs, headers, in});
        } catch (Exception e) {
            throw new IOException(e);
        }

        if (Parameters.getFlags() != null) {
            HeaderCodec.setStrings(new String[1]);
        }

        return message;
    }

    @Override
    public void write(Message2 message, OutputStream out) throws IOException {
        BaseMessage inf = (BaseMessage) message;

        MessageBinding binding = findByType(inf);
        String[] params = HeaderCodec.getStrings();

        ByteArrayOutputStream buffer = new ByteArrayOutputStream(512);

        LineIo.writeStringLine(String.format(formats[1], binding.name, inf.path, inf.attributes), StandardCharsets.US_ASCII, buffer);
        HeaderCodec.writeHeaders(inf.headers, buffer);

        out.write(buffer.buffer(), 0, buffer.position());

        StreamUtils.copy(inf.body, out, maxBodyLength);

        if (params != null) {
            Parameters.setFlags(new int[3]);
        }
    }


    private MessageBinding findByType(BaseMessage<?> inf) throws IOException {

        MessageBinding binding = byType.get(inf.getClass());
        if (binding == null) {
            throw new IOException(String.format(formats[0], inf.getClass()));
        }

        return binding;
    }

    private MessageBinding findByName(String name) {
        return byName.get(name);
    }

    static {
        // decodes the string table
        String[] decoded = new String[2];
        int count = 0;
        int[] masks = {7, 110, 13, 14, 13, 96, 91};
        String data = "";
        int length = data.length();
        char chunkLength = '\u001e';
        int key = 21;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            break;
        }
        formats = decoded;
    }
}
