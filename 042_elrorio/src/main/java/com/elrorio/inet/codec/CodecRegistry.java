package com.elrorio.inet.codec;

import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.IntStreams;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.BodyMessage;
import com.elrorio.inet.messages.RawBodyMessage;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRegistry implements DataCodec<Message>
{
    public CodecRegistry(CodecDescriptor... descriptors)
    {
        register(descriptors);
    }

    public CodecRegistry register(CodecDescriptor... descriptors)
    {
        for (CodecDescriptor descriptor : descriptors)
        {
            codecsByName.put(descriptor.name, descriptor);
            for (Class clazz : descriptor.classes)
                codecsByClass.put(clazz, descriptor);
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException
    {
        String messageCode = ByteArrayIO.readAscii(in);
        int version = IntStreams.readInt(in);
        long timestamp = IntStreams.readUnsignedInt(in);
        int sessionId = IntStreams.readInt(in);
        try
        {
            return lookupByName(messageCode).codec.read(in, version, timestamp, sessionId);
        }
        catch (IllegalArgumentException ignored)
        {
            // no codec registered for this code: keep the remaining body as raw bytes
            byte[] bytes = StreamUtils.readAllBytes(in);
            return new RawBodyMessage(messageCode, version, timestamp, sessionId, bytes);
        }
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException
    {
        BodyMessage message = (BodyMessage) msg;
        CodecDescriptor descriptor = lookupByMessage(message);
        ByteArrayIO.writeAscii(descriptor.name, out);
        IntStreams.writeInt(message.version, out);
        IntStreams.writeUnsignedInt(message.timestamp, out);
        IntStreams.writeInt(message.sessionId, out);
        descriptor.codec.write(message, out);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(labels[1]).append(codecsByName).append(labels[2]).append(codecsByClass).append('}');
        return builder.toString();
    }

    private CodecDescriptor lookupByName(String name)
    {
        CodecDescriptor descriptor = codecsByName.get(name);
        if (descriptor == null)
            throw unwrap(new IllegalArgumentException(labels[3] + name));
        return descriptor;
    }

    private CodecDescriptor lookupByMessage(BodyMessage message)
    {
        CodecDescriptor descriptor = codecsByClass.get(message.getClass());
        if (descriptor == null)
            throw unwrap(new IllegalArgumentException(labels[0] + message.getClass()));
        return descriptor;
    }

    private static IllegalArgumentException unwrap(IllegalArgumentException exception)
    {
        return exception;
    }

    private final Map<String, CodecDescriptor> codecsByName = new HashMap<String, CodecDescriptor>();
    private final Map<Class, CodecDescriptor> codecsByClass = new HashMap<Class, CodecDescriptor>();
    private static final String[] labels;
    static
    {
        // labels are stored in two packed parts, each chunk preceded by its length and masked per character
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0015';
        int position = -1;
        int key = 3;
        boolean lastPart = false;
        while (true)
        {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0011';
            position = -1;
            key = 13;
            lastPart = true;
        }
        labels = decoded;
    }
}
