package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtended;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedUnknown;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class SshFxpExtendedCodec implements DataCodec<Message>
{
    private final Map<String, Entry> typeIndex = new HashMap<String, Entry>();
    private final Map<Class, Entry> classIndex = new HashMap<Class, Entry>();
    private static final String[] MESSAGES;

    // Decodes the obfuscated message table.
    static
    {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0015';
        int offset = -1;
        while (true)
        {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int i = 0;
            do
            {
                int mask;
                switch (i % 7)
                {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (94 ^ mask));
                i++;
            }
            while (i < chars.length);
            strings[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= encodedLength) break;
            segmentLength = encoded.charAt(offset);
        }
        MESSAGES = strings;
    }

    public SshFxpExtendedCodec(Entry... entries)
    {
        set(entries);
    }

    public SshFxpExtendedCodec set(Entry... entries)
    {
        for (Entry e: entries)
        {
            typeIndex.put(e.type, e);
            classIndex.put(e.messageClass, e);
        }

        return this;
    }

    @Override
    public Message read(InputStream is) throws IOException
    {
        final int id = Uint32Codec.readValue(is);
        final String type = StringCodec.readUsAsciiValue(is);
        try
        {
            final Entry info = findByType(type);
            return info.codec.read(is, id);
        }
        catch (IllegalArgumentException e)
        {
            final byte[] data = StreamUtils.toByteArray(is);
            return new SshFxpExtendedUnknown(id, type, data);
        }
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException
    {
        final SshFxpExtended extended = (SshFxpExtended)message;
        final Entry info = findByMessage(extended);
        Uint32Codec.writeValue(extended.id, os);
        StringCodec.writeUsAsciiValue(info.type, os);
        info.codec.write(extended, os);
    }

    private Entry findByType(String type)
    {
        Entry info = typeIndex.get(type);

        if (info == null) throw new IllegalArgumentException(MESSAGES[1] + type);

        return info;
    }

    private Entry findByMessage(SshFxpExtended message)
    {
        Entry info = classIndex.get(message.getClass());

        if (info == null) throw new IllegalArgumentException(MESSAGES[0] + message.getClass());

        return info;
    }

    public static class Entry
    {
        public final String type;
        public final TypeCodec codec;
        public final Class messageClass;
        private static final String[] LABELS;

        // Decodes the obfuscated label table.
        static
        {
            String[] strings = new String[3];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char segmentLength = '\r';
            int offset = -1;
            while (true)
            {
                offset++;
                char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
                int i = 0;
                do
                {
                    int mask;
                    switch (i % 7)
                    {
                        case 0:
                            mask = 109;
                            break;
                        case 1:
                            mask = 58;
                            break;
                        case 2:
                            mask = 18;
                            break;
                        case 3:
                            mask = 35;
                            break;
                        case 4:
                            mask = 61;
                            break;
                        case 5:
                            mask = 76;
                            break;
                        default:
                            mask = 24;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (55 ^ mask));
                    i++;
                }
                while (i < chars.length);
                strings[count++] = new String(chars).intern();
                offset += segmentLength;
                if (offset >= encodedLength) break;
                segmentLength = encoded.charAt(offset);
            }
            LABELS = strings;
        }

        public Entry(String type, TypeCodec codec, Class messageClass)
        {
            Parameters.assertNotNull(type);
            this.type = type;
            Parameters.assertNotNull(codec);
            this.codec = codec;
            Parameters.assertNotNull(messageClass);
            this.messageClass = messageClass;
        }

        @Override
        public String toString()
        {
            final StringBuilder sb = new StringBuilder();
            sb.append(LABELS[0]).append(type).append('\'');
            sb.append(LABELS[1]).append(codec);
            sb.append(LABELS[2]).append(messageClass);
            sb.append('}');
            return sb.toString();
        }

    }


    public interface TypeCodec
    {
        public SshFxpExtended read(InputStream is, int id) throws IOException; 

        public void write(SshFxpExtended message, OutputStream os) throws IOException;
    }
}
