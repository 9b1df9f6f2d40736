package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.StreamUtils;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtended;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedUnknown;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshFxpExtendedCodec implements ReadableCodec<Message> {

    private final Map<String, Entry> entriesByType;
    private final Map<Class, Entry> entriesByClass;
    private static final String[] ERROR_PREFIXES;

    static {
        // packed strings: each part is preceded by its length
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u0014';
        int pos = -1;
        while (true) {
            pos++;
            String part = decodeCodecString(97, prepareCodecChars(packed.substring(pos, pos + partLength)));
            decoded[count++] = part;
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        ERROR_PREFIXES = decoded;
    }

    public SshFxpExtendedCodec(Entry... entries) {
        entriesByType = new HashMap<>();
        entriesByClass = new HashMap<>();
        set(entries);
    }

    public SshFxpExtendedCodec set(Entry... entries) {
        for (Entry e : entries) {
            entriesByType.put(e.type, e);
            entriesByClass.put(e.messageClass, e);
        }

        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        String type = StringCodec.readUsAsciiValue(in);

        try {
            return findEntryByType(type).codec.read(in, id);
        } catch (IllegalArgumentException e) {
            byte[] data = StreamUtils.readAllBytes(in);

            return new SshFxpExtendedUnknown(id, type, data);
        }
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException {
        SshFxpExtended e = (SshFxpExtended) m;
        Entry entry = findEntryByMessage(e);

        Uint32Codec.writeValue(e.id, out);
        StringCodec.writeUsAsciiValue(entry.type, out);

        entry.codec.write(e, out);
    }

    private Entry findEntryByType(String type) {
        Entry entry = entriesByType.get(type);

        if (entry == null) {
            throw new IllegalArgumentException(ERROR_PREFIXES[0] + type);
        }

        return entry;
    }

    private Entry findEntryByMessage(SshFxpExtended m) {
        Entry entry = entriesByClass.get(m.getClass());

        if (entry == null) {
            throw new IllegalArgumentException(ERROR_PREFIXES[1] + m.getClass());
        }

        return entry;
    }

    private static char[] prepareCodecChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    // xor-decodes the characters with the key and a 7-step table
    private static String decodeCodecString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public interface TypeCodec {
        SshFxpExtended read(InputStream in, int id) throws IOException;

        void write(SshFxpExtended m, OutputStream out) throws IOException;
    }

    public static class Entry {
        private static final String[] data;

        static {
            // packed strings: each part is preceded by its length
            String[] decoded = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = ""
                    .length();
            char partLength = '\r';
            int pos = -1;
            while (true) {
                pos++;
                String part = decodeEntryString(116, prepareEntryChars(packed.substring(pos, pos + partLength)));
                decoded[count++] = part;
                if ((pos += partLength) >= packedLength) {
                    break;
                }
                partLength = packed.charAt(pos);
            }
            data = decoded;
        }

        public final String type;
        public final TypeCodec codec;
        public final Class messageClass;

        public Entry(String type, TypeCodec codec, Class messageClass) {
            Preconditions.requireNonNull((Object) type);
            this.type = type;
            Preconditions.requireNonNull(codec);
            this.codec = codec;
            Preconditions.requireNonNull(messageClass);
            this.messageClass = messageClass;
        }

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder();

            s.append(data[0]).append(type).append('\'')
             .append(data[2]).append(codec)
             .append(data[1]).append(messageClass)
             .append('}');

            return s.toString();
        }

        private static char[] prepareEntryChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x58;
            }
            return chars;
        }

        // xor-decodes the characters with the key and a 7-step table
        private static String decodeEntryString(int key, char[] chars) {
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }
    }

}
