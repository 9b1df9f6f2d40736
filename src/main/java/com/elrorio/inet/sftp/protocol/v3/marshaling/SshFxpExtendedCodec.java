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
    public SshFxpExtendedCodec(Entry... entries) {
        set(entries);
    }

    public SshFxpExtendedCodec set(Entry... entries) {
        for (final Entry entry : entries) {
            entriesByType.put(entry.type, entry);
            entriesByClass.put(entry.messageClass, entry);
        }
        return this;
    }

    @Override
    public Message read(InputStream is) throws IOException {
        final int id = Uint32Codec.readValue(is);
        final String type = StringCodec.readUsAsciiValue(is);
        try {
            final TypeCodec codec = findEntry(type).codec;
            return codec.read(is, id);
        } catch (IllegalArgumentException e) {
            final byte[] data = IoUtils.readAll(is);
            return new SshFxpExtendedUnknown(id, type, data);
        }
    }

    @Override
    public void write(Message msg, OutputStream os) throws IOException {
        final SshFxpExtended fxpMsg = (SshFxpExtended) msg;
        final Entry entry = findEntry(fxpMsg);
        Uint32Codec.writeValue(fxpMsg.id, os);
        StringCodec.writeUsAsciiValue(entry.type, os);
        entry.codec.write(fxpMsg, os);
    }

    private Entry findEntry(String type) {
        final Entry entry = entriesByType.get(type);
        if (entry == null) {
            throw new IllegalArgumentException(errorMessages[0] + type);
        }
        return entry;
    }

    private Entry findEntry(SshFxpExtended msg) {
        final Entry entry = entriesByClass.get(msg.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(errorMessages[1] + msg.getClass());
        }
        return entry;
    }

    private final Map<String, Entry> entriesByType = new HashMap<String, Entry>();
    private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();
    private static final String[] errorMessages;

    static {
        // messages are packed as XOR-encoded segments, each followed by the length of the next one
        final String[] strings = new String[2];
        int count = 0;
        final String packed = "";
        final int length = packed.length();
        char segmentLength = '\u0014';
        int index = -1;
        while (true) {
            index++;
            final char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (96 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((index += segmentLength) < length) {
                segmentLength = packed.charAt(index);
                continue;
            }
            break;
        }
        errorMessages = strings;
    }

    public interface TypeCodec {
        SshFxpExtended read(InputStream is, int id) throws IOException;

        void write(SshFxpExtended msg, OutputStream os) throws IOException;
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

        @Override
        public String toString() {
            return new StringBuilder().append(labels[1])
                    .append(this.type)
                    .append('\'')
                    .append(labels[2])
                    .append(this.codec)
                    .append(labels[0])
                    .append(this.messageClass)
                    .append('}')
                    .toString();
        }

        private static final String[] labels;

        static {
            // labels are packed as XOR-encoded segments, each followed by the length of the next one
            final String[] strings = new String[3];
            int count = 0;
            final String packed = "";
            final int length = packed.length();
            char segmentLength = '\u000f';
            int index = -1;
            while (true) {
                index++;
                final char[] chars = packed.substring(index, index + segmentLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 116;
                            break;
                        case 1:
                            mask = 42;
                            break;
                        case 2:
                            mask = 108;
                            break;
                        case 3:
                            mask = 123;
                            break;
                        case 4:
                            mask = 103;
                            break;
                        case 5:
                            mask = 7;
                            break;
                        default:
                            mask = 107;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (65 ^ mask));
                }
                strings[count++] = new String(chars).intern();
                if ((index += segmentLength) < length) {
                    segmentLength = packed.charAt(index);
                    continue;
                }
                break;
            }
            labels = strings;
        }
    }
}
