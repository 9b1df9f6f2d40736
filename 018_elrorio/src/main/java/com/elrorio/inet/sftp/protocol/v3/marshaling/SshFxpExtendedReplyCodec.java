package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.SliceInputStream;
import com.elrorio.StreamUtils;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedReply;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedReplyRaw;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshFxpExtendedReplyCodec implements ReadableCodec<Message> {
    private final Map<Class, Entry> entriesByClass = new HashMap<>();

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
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        byte[] data = StreamUtils.readAllBytes(in);
        return new SshFxpExtendedReplyRaw(id, data);
    }

    @SuppressWarnings("unchecked")
    public <M extends SshFxpExtendedReply> M convert(SshFxpExtendedReplyRaw raw, Class<M> replyClass) throws IOException {
        SliceInputStream in = new SliceInputStream(raw.data);
        return (M) findEntryByClass(replyClass).codec.read(in, raw.id);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpExtendedReply m = (SshFxpExtendedReply) message;
        Entry entry = findEntryFor(m);
        Uint32Codec.writeValue(m.id, out);
        entry.codec.write(m, out);
    }

    private Entry findEntryFor(SshFxpExtendedReply reply) {
        return findEntryByClass(reply.getClass());
    }

    private Entry findEntryByClass(Class clazz) {
        Entry entry = entriesByClass.get(clazz);
        if (entry == null) {
            throw new IllegalArgumentException(messagePrefix + clazz);
        }
        return entry;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    // Decodes an obfuscated string literal.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static class Entry {
        public final TypeCodec codec;
        public final Class messageClass;
        private static final String[] STRINGS;

        static {
            String[] strings = new String[2];
            int index = 0;
            String encoded = "";
            int length = encoded.length();
            char chunkLength = '\r';
            int offset = -1;
            while (true) {
                offset++;
                strings[index++] = decode(76, prepare(encoded.substring(offset, offset + chunkLength)));
                if ((offset += chunkLength) >= length) {
                    break;
                }
                chunkLength = encoded.charAt(offset);
            }
            STRINGS = strings;
        }

        public Entry(TypeCodec codec, Class messageClass) {
            Preconditions.checkNotNull(codec);
            this.codec = codec;
            Preconditions.checkNotNull(messageClass);
            this.messageClass = messageClass;
        }

        @Override
        public String toString() {
            String[] strings = Entry.STRINGS;
            return (strings[0] + codec +
                    strings[1] + messageClass +
                    '}');
        }

        private static char[] prepare(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x6e;
            }
            return chars;
        }

        // Decodes an obfuscated string literal.
        private static String decode(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }
    }

    public interface TypeCodec {
        SshFxpExtendedReply read(InputStream in, int id) throws IOException;

        void write(SshFxpExtendedReply message, OutputStream out) throws IOException;
    }

    //region Strings
    private static final String messagePrefix = decode(105, prepare(""));
    //endregion
}
