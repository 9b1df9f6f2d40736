package com.elrorio.inet;

import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRegistry implements DataCodec<Message2>
{

    private final Map<Class<?>, TypeCodec> handlers = new HashMap<>();

    public CodecRegistry(TypeCodec... codecs)
    {
        register(codecs);
    }

    public CodecRegistry register(TypeCodec... codecs)
    {
        for (TypeCodec codec : codecs)
        {
            handlers.put(codec.type, codec);
        }
        return this;
    }

    @Override
    public Message2 read(InputStream inputStream) throws IOException
    {
        int id = IntStreams.readInt(inputStream);
        byte[] data = StreamUtils.readAllBytes(inputStream);
        return new RawMessage2(id, data);
    }

    public <M extends Message3> M decode(RawMessage2 raw, Class<M> type) throws IOException
    {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(raw.data);
        TypeCodec codec = lookup(type);
        return (M)codec.codec.read(inputStream, raw.id);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException
    {
        Message3 message3 = (Message3)message;
        TypeCodec codec = codecFor(message3);
        IntStreams.writeInt(message3.id, outputStream);
        codec.codec.write(message3, outputStream);
    }

    private TypeCodec codecFor(Message3 message)
    {
        return lookup(message.getClass());
    }

    private TypeCodec lookup(Class<?> type)
    {
        TypeCodec codec = handlers.get(type);
        if (codec == null)
        {
            throw new IllegalArgumentException(unregisteredTypeMessage + type);
        }
        return codec;
    }

    // texts are stored XOR-masked
    private static String unmask(char[] chars)
    {
        int[] masks = {60, 70, 123, 18, 58, 105, 80};
        int i = 0;
        do
        {
            chars[i] = (char) (chars[i] ^ (82 ^ masks[i % 7]));
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }

    private static final String unregisteredTypeMessage = unmask("".toCharArray());

}
