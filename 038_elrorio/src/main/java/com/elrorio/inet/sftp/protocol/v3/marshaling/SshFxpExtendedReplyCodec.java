package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedReply;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedReplyRaw;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshFxpExtendedReplyCodec implements DataCodec<Message> {

    private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();

    public SshFxpExtendedReplyCodec(Entry... entries) {
        set(entries);
    }

    public SshFxpExtendedReplyCodec set(Entry... entries) {
        for (Entry entry : entries) {
            entriesByClass.put(entry.messageClass, entry);
        }
        return this;
    }

    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        byte[] data = IoUtils.readAll(is);
        return new SshFxpExtendedReplyRaw(id, data);
    }

    public <M extends SshFxpExtendedReply> M convert(SshFxpExtendedReplyRaw raw, Class<M> messageClass) throws IOException {
        ByteArrayInputStream is = new ByteArrayInputStream(raw.data);
        return (M) lookupByClass(messageClass).codec.read(is, raw.id);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshFxpExtendedReply reply = (SshFxpExtendedReply) message;
        Entry entry = lookupByMessage(reply);
        Uint32Codec.writeValue(reply.id, os);
        entry.codec.write(reply, os);
    }

    private Entry lookupByMessage(SshFxpExtendedReply reply) {
        return lookupByClass(reply.getClass());
    }

    private Entry lookupByClass(Class messageClass) {
        final Entry entry = entriesByClass.get(messageClass);
        if (entry == null) {
            throw new IllegalArgumentException(errorPrefix + messageClass);
        }
        return entry;
    }

    private static final String errorPrefix;

    static {
        // Unmasks the message text
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 122;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (82 ^ mask));
        } while (++i < chars.length);
        errorPrefix = new String(chars).intern();
    }

    public static interface TypeCodec {
        public SshFxpExtendedReply read(InputStream is, int id) throws IOException;
        public void write(SshFxpExtendedReply reply, OutputStream os) throws IOException;
    }

    public static class Entry {

        public final TypeCodec codec;
        public final Class messageClass;

        public Entry(TypeCodec codec, Class messageClass) {
            Parameters.assertNotNull(codec);
            this.codec = codec;
            Parameters.assertNotNull(messageClass);
            this.messageClass = messageClass;
        }

        private static final String[] labels;

        static {
            // Unmasks the label texts packed in one string, each part preceded by its length
            String[] strings = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            char partLength = 17;
            int offset = -1;
            while (true) {
                char[] chars = packed.substring(++offset, offset + partLength).toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 92;
                            break;
                        case 1:
                            mask = 38;
                            break;
                        case 2:
                            mask = 97;
                            break;
                        case 3:
                            mask = 27;
                            break;
                        case 4:
                            mask = 88;
                            break;
                        case 5:
                            mask = 125;
                            break;
                        default:
                            mask = 21;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (82 ^ mask));
                } while (++i < chars.length);
                strings[count++] = new String(chars).intern();
                if ((offset += partLength) < packedLength) {
                    partLength = packed.charAt(offset);
                    continue;
                }
                break;
            }
            labels = strings;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            return stringBuilder.append(labels[1]).append(codec).append(labels[0]).append(messageClass).append('}').toString();
        }
    }
}
