package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtended;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedUnknown;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshFxpExtendedCodec implements DataCodec<Message> {

    private final Map<String, Entry> entriesByType = new HashMap<String, Entry>();
    private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();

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
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        String type = StringCodec.readUsAsciiValue(is);
        try  {
            return lookupByType(type).codec.read(is, id);
        } catch (IllegalArgumentException e) {
            byte[] data = IoUtils.readAll(is);
            return new SshFxpExtendedUnknown(id, type, data);
        }
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshFxpExtended extended = (SshFxpExtended) message;
        Entry entry = lookupByMessage(extended);
        Uint32Codec.writeValue(extended.id, os);
        StringCodec.writeUsAsciiValue(entry.type, os);
        entry.codec.write(extended, os);
    }

    private Entry lookupByType(String type) {
        Entry entry = entriesByType.get(type);
        if (entry == null) {
            throw new IllegalArgumentException(errorPrefixes[1] + type);
        }
        return entry;
    }

    private Entry lookupByMessage(SshFxpExtended extended) {
        Entry entry = entriesByClass.get(extended.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(errorPrefixes[0] + extended.getClass());
        }
        return entry;
    }

    private static final String[] errorPrefixes;

    static {
        // Unmasks the message texts packed in one string, each part preceded by its length
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = 21;
        int offset = -1;
        while (true) {
            char[] chars = packed.substring(++offset, offset + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (123 ^ mask));
            } while (++i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        errorPrefixes = strings;
    }

    public static interface TypeCodec {
        public SshFxpExtended read(InputStream is, int id) throws IOException;
        public void write(SshFxpExtended extended, OutputStream os) throws IOException;
    }

    public static class Entry {

        public final String type;
        public final TypeCodec codec;
        public final Class messageClass;

        public Entry(String type, TypeCodec codec, Class messageClass) {
            Parameters.assertNotNull(type);
            this.type = type;
            Parameters.assertNotNull(codec);
            this.codec = codec;
            Parameters.assertNotNull(messageClass);
            this.messageClass = messageClass;
        }

        private static final String[] labels;

        static {
            // Unmasks the label texts packed in one string, each part preceded by its length
            String[] strings = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            char partLength = 13;
            int offset = -1;
            while (true) {
                char[] chars = packed.substring(++offset, offset + partLength).toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 114;
                            break;
                        case 1:
                            mask = 118;
                            break;
                        case 2:
                            mask = 9;
                            break;
                        case 3:
                            mask = 127;
                            break;
                        case 4:
                            mask = 43;
                            break;
                        case 5:
                            mask = 14;
                            break;
                        default:
                            mask = 23;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (64 ^ mask));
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
            final StringBuilder stringBuilder = new StringBuilder();
            return stringBuilder.append(labels[0]).append(type).append('\'').append(labels[1]).append(codec).
                    append(labels[2]).append(messageClass).append('}').toString();
        }
    }
}
