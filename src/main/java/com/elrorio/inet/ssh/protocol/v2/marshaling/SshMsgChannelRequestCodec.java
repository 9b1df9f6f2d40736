package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.BooleanCodec;
import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.StreamUtils;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestUnknown;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SshMsgChannelRequestCodec implements ReadableCodec<Message> {

    private final Map<String, Entry> entriesByRequestType = new HashMap<>();
    private final Map<Class, Entry> entriesByMessageClass = new HashMap<>();
    private static final String[] STRINGS;

    // Unpacks the encoded string table: two packed sources, each split into length-prefixed parts.
    static {
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u001a';
        int index = -1;
        int key = 69;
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
            key = 68;
        }
        STRINGS = strings;
    }

    public SshMsgChannelRequestCodec(Entry... entries) {
        set(entries);
    }

    public SshMsgChannelRequestCodec set(Entry... entries) {
        for (Entry entry : entries) {
            entriesByRequestType.put(entry.requestType, entry);
            for (Class messageClass : entry.messageClasses) {
                entriesByMessageClass.put(messageClass, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream input) throws IOException {
        int recipientChannel = Uint32Codec.readValue(input);
        String requestType = StringCodec.readUsAsciiValue(input);
        boolean wantReply = BooleanCodec.readBoolean(input);
        try {
            return findByRequestType(requestType).codec.read(input, recipientChannel, wantReply);
        } catch (IllegalArgumentException e) {
            byte[] data = StreamUtils.readAllBytes(input);
            return new SshMsgChannelRequestUnknown(recipientChannel, requestType, wantReply, data);
        }
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        SshMsgChannelRequest messageCasted = (SshMsgChannelRequest) message;
        Entry entry = findByMessage(messageCasted);
        Uint32Codec.writeValue(messageCasted.recipientChannel, output);
        StringCodec.writeUsAsciiValue(entry.requestType, output);
        BooleanCodec.writeBoolean(messageCasted.wantReply, output);
        entry.codec.write(messageCasted, output);
    }

    @Override
    public String toString() {
        return STRINGS[1] +
            entriesByRequestType +
            STRINGS[2] + entriesByMessageClass +
            '}';
    }

    private Entry findByRequestType(String requestType) {
        Entry entry = entriesByRequestType.get(requestType);
        if (entry == null) {
            throw new IllegalArgumentException(STRINGS[0] + requestType);
        }
        return entry;
    }

    private Entry findByMessage(SshMsgChannelRequest message) {
        Entry entry = entriesByMessageClass.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(STRINGS[3] + message.getClass());
        }
        return entry;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static class Entry {

        public final String requestType;
        public final RequestCodec codec;
        public final Class[] messageClasses;
        private static final String[] STRINGS;

        // Unpacks the encoded string table of length-prefixed parts.
        static {
            String[] strings = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            char partLength = '\u0011';
            int index = -1;
            while (true) {
                index++;
                strings[count++] = decode(50, toChars(packed.substring(index, index + partLength)));
                if ((index += partLength) >= packedLength) {
                    break;
                }
                partLength = packed.charAt(index);
            }
            STRINGS = strings;
        }

        public Entry(String requestType, RequestCodec codec, Class... messageClasses) {
            Preconditions.requireNonNull((Object) requestType);
            this.requestType = requestType;
            Preconditions.requireNonNull(codec);
            this.codec = codec;
            Preconditions.requireNonNull(messageClasses);
            this.messageClasses = messageClasses;
        }

        @Override
        public String toString() {
            return STRINGS[2] +
                requestType + '\'' +
                STRINGS[1] + codec +
                STRINGS[0] + Arrays.toString(messageClasses) +
                '}';
        }

        private static char[] toChars(String value) {
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x23;
            }
            return chars;
        }

        private static String decode(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }

    }

    public interface RequestCodec {

        SshMsgChannelRequest read(InputStream input, int recipientChannel, boolean wantReply) throws IOException;

        void write(SshMsgChannelRequest message, OutputStream output) throws IOException;

    }

}
