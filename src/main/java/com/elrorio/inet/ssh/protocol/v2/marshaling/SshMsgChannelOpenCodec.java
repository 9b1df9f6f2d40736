package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.StreamUtils;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenUnknown;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SshMsgChannelOpenCodec implements ReadableCodec<Message> {

    private final Map<String, Entry> entriesByChannelType = new HashMap<>();
    private final Map<Class, Entry> entriesByMessageClass = new HashMap<>();
    private static final String[] STRINGS;

    // Unpacks the encoded string table: two packed sources, each split into length-prefixed parts.
    static {
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0015';
        int index = -1;
        int key = 114;
        boolean secondSource = false;
        while (true) {
            index++;
            strings[count++] = decode(key, toChars(packed.substring(index, index + partLength)));
            if ((index += partLength) < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (secondSource) {
                break;
            }
            secondSource = true;
            packed = "";
            packedLength = packed.length();
            partLength = '\u0011';
            index = -1;
            key = 112;
        }
        STRINGS = strings;
    }

    public SshMsgChannelOpenCodec(Entry... entries) {
        set(entries);
    }

    public SshMsgChannelOpenCodec set(Entry... entries) {
        for (Entry entry : entries) {
            entriesByChannelType.put(entry.channelType, entry);
            for (Class messageClass : entry.messageClasses) {
                entriesByMessageClass.put(messageClass, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream input) throws IOException {
        String channelType = StringCodec.readUsAsciiValue(input);
        int senderChannel = Uint32Codec.readValue(input);
        long initialWindowSize = Uint32Codec.readLongValue(input);
        int maxPacketSize = Uint32Codec.readValue(input);
        try {
            return findByChannelType(channelType).codec.read(
                input, senderChannel, initialWindowSize, maxPacketSize
            );
        } catch (IllegalArgumentException e) {
            byte[] data = StreamUtils.readAllBytes(input);
            return new SshMsgChannelOpenUnknown(channelType, senderChannel, initialWindowSize, maxPacketSize, data);
        }
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        SshMsgChannelOpen messageCasted = (SshMsgChannelOpen) message;
        Entry entry = findByMessage(messageCasted);
        StringCodec.writeUsAsciiValue(entry.channelType, output);
        Uint32Codec.writeValue(messageCasted.senderChannel, output);
        Uint32Codec.writeValue(messageCasted.initialWindowSize, output);
        Uint32Codec.writeValue(messageCasted.maxPacketSize, output);
        entry.codec.write(messageCasted, output);
    }

    @Override
    public String toString() {
        return STRINGS[3] +
            entriesByChannelType +
            STRINGS[2] + entriesByMessageClass +
            '}';
    }

    private Entry findByChannelType(String channelType) {
        Entry entry = entriesByChannelType.get(channelType);
        if (entry == null) {
            throw new IllegalArgumentException(STRINGS[1] + channelType);
        }
        return entry;
    }

    private Entry findByMessage(SshMsgChannelOpen message) {
        Entry entry = entriesByMessageClass.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(STRINGS[0] + message.getClass());
        }
        return entry;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static class Entry {

        public final String channelType;
        public final TypeCodec codec;
        public final Class[] messageClasses;
        private static final String[] STRINGS;

        // Unpacks the encoded string table of length-prefixed parts.
        static {
            String[] strings = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            char partLength = '\u0014';
            int index = -1;
            while (true) {
                index++;
                strings[count++] = decode(45, toChars(packed.substring(index, index + partLength)));
                if ((index += partLength) >= packedLength) {
                    break;
                }
                partLength = packed.charAt(index);
            }
            STRINGS = strings;
        }

        public Entry(String channelType, TypeCodec codec, Class... messageClasses) {
            Preconditions.requireNonNull((Object) channelType);
            this.channelType = channelType;
            Preconditions.requireNonNull(codec);
            this.codec = codec;
            Preconditions.requireNonNull(messageClasses);
            this.messageClasses = messageClasses;
        }

        @Override
        public String toString() {
            return STRINGS[0] +
                channelType + '\'' +
                STRINGS[2] + codec +
                STRINGS[1] + Arrays.toString(messageClasses) +
                '}';
        }

        private static char[] toChars(String value) {
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x7b;
            }
            return chars;
        }

        private static String decode(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }

    }

    public interface TypeCodec {

        SshMsgChannelOpen read(InputStream input, int senderChannel, long initialWindowSize, int maxPacketSize) throws IOException;

        void write(SshMsgChannelOpen message, OutputStream output) throws IOException;

    }

}
