package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedReply;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedReplyRaw;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class SshFxpExtendedReplyCodec implements DataCodec<Message>
{
    private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();
    private static final String MESSAGE;

    // Decodes the obfuscated message.
    static
    {
        char[] chars = "".toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (115 ^ mask));
            i++;
        }
        while (i < chars.length);
        MESSAGE = new String(chars).intern();
    }

    public SshFxpExtendedReplyCodec(Entry... entries)
    {
        set(entries);
    }

    public SshFxpExtendedReplyCodec set(Entry... entries)
    {
        for (Entry e: entries) entriesByClass.put(e.messageClass, e);

        return this;
    }

    @Override
    public Message read(InputStream is) throws IOException
    {
        final int id = Uint32Codec.readValue(is);
        final byte[] data = StreamUtils.toByteArray(is);
        return new SshFxpExtendedReplyRaw(id, data);
    }

    public <M extends SshFxpExtendedReply> M convert(SshFxpExtendedReplyRaw raw, Class<M> messageClass) throws IOException
    {
        final InputStream is = new ByteArrayInputStream(raw.data);
        final Entry entry = findEntryByClass(messageClass);
        return (M)entry.codec.read(is, raw.id);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException
    {
        final SshFxpExtendedReply reply = (SshFxpExtendedReply)message;
        final Entry entry = findEntry(reply);
        Uint32Codec.writeValue(reply.id, os);
        entry.codec.write(reply, os);
    }

    private Entry findEntry(SshFxpExtendedReply reply)
    {
        return findEntryByClass(reply.getClass());
    }

    private Entry findEntryByClass(Class messageClass)
    {
        Entry info = entriesByClass.get(messageClass);

        if (info == null) throw new IllegalArgumentException(MESSAGE + messageClass);

        return info;
    }

    public static class Entry
    {
        public final TypeCodec codec;
        public final Class messageClass;
        private static final String[] LABELS;

        // Decodes the obfuscated label table.
        static
        {
            String[] strings = new String[2];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char segmentLength = '\u0011';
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
                            mask = 79;
                            break;
                        case 1:
                            mask = 47;
                            break;
                        case 2:
                            mask = 41;
                            break;
                        case 3:
                            mask = 17;
                            break;
                        case 4:
                            mask = 56;
                            break;
                        case 5:
                            mask = 107;
                            break;
                        default:
                            mask = 5;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (11 ^ mask));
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

        public Entry(TypeCodec codec, Class messageClass)
        {
            Parameters.assertNotNull(codec);
            this.codec = codec;
            Parameters.assertNotNull(messageClass);
            this.messageClass = messageClass;
        }

        @Override
        public String toString()
        {
            final StringBuilder sb = new StringBuilder();
            sb.append(LABELS[1]).append(codec);
            sb.append(LABELS[0]).append(messageClass);
            sb.append('}');
            return sb.toString();
        }

    }


    public interface TypeCodec
    {
        public SshFxpExtendedReply read(InputStream is, int id) throws IOException; 

        public void write(SshFxpExtendedReply message, OutputStream os) throws IOException;
    }
}
