package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.StreamUtils;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtended;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedUnknown;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshFxpExtendedCodec implements ReadableCodec<Message> {

    private final Map<String, Entry> entriesByType = new HashMap<>();
    private final Map<Class, Entry> entriesByClass = new HashMap<>();
    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0015';
        int offset = -1;
        while (true) {
            offset++;
            strings[index++] = decode(110, prepare(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        STRINGS = strings;
    }

    public SshFxpExtendedCodec(Entry... entries) {
        set(entries);
    }

    public SshFxpExtendedCodec set(Entry... entries) {
        for (Entry entry : entries) {
            entriesByType.put(entry.type, entry);
            entriesByClass.put(entry.messageClass, entry);
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        String type = StringCodec.readUsAsciiValue(in);

        try {
            Entry entry = findByType(type);
            return entry.codec.read(in, id);
        } catch (IllegalArgumentException e) {
            byte[] bytes = StreamUtils.readAllBytes(in);
            return new SshFxpExtendedUnknown(id, type, bytes);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpExtended m = (SshFxpExtended) message;
        Entry entry = findByClass(m);
        Uint32Codec.writeValue(m.id, out);
        StringCodec.writeUsAsciiValue(entry.type, out);
        entry.codec.write(m, out);
    }

    private Entry findByType(String type) {
        Entry entry = entriesByType.get(type);
        if (entry == null) {
            throw new IllegalArgumentException(STRINGS[1] + type);
        }
        return entry;
    }

    private Entry findByClass(SshFxpExtended m) {
        Entry result = entriesByClass.get(m.getClass());
        if (result == null) {
            throw new IllegalArgumentException(STRINGS[0] + m.getClass());
        }
        return result;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    // Decodes an obfuscated string literal.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static class Entry {
        public final String type;
        public final TypeCodec codec;
        public final Class messageClass;
        private static final String[] STRINGS;

        static {
            String[] strings = new String[3];
            int index = 0;
            String encoded = "";
            int length = encoded.length();
            char chunkLength = '\b';
            int offset = -1;
            while (true) {
                offset++;
                strings[index++] = decode(23, prepare(encoded.substring(offset, offset + chunkLength)));
                if ((offset += chunkLength) >= length) {
                    break;
                }
                chunkLength = encoded.charAt(offset);
            }
            STRINGS = strings;
        }

        public Entry(String type, TypeCodec codec, Class messageClass) {
            Preconditions.checkNotNull((Object) type);
            this.type = type;
            Preconditions.checkNotNull(codec);
            this.codec = codec;
            Preconditions.checkNotNull(messageClass);
            this.messageClass = messageClass;
        }

        @Override
        public String toString() {
            String[] strings = Entry.STRINGS;
            return (strings[2] + type + '\'' +
                    strings[0] + codec +
                    strings[1] + messageClass +
                    '}');
        }

        private static char[] prepare(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x31;
            }
            return chars;
        }

        // Decodes an obfuscated string literal.
        private static String decode(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }
    }

    public interface TypeCodec {
        SshFxpExtended read(InputStream in, int id) throws IOException;

        void write(SshFxpExtended message, OutputStream out) throws IOException;
    }
}
