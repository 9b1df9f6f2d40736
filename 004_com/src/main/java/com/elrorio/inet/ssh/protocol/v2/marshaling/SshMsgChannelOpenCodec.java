package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.Preconditions2;
import com.elrorio.ReadWriter;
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

public class SshMsgChannelOpenCodec implements ReadWriter<Message> {

    private final Map<String, Entry> channelTypeEntries = new HashMap<>();
    private final Map<Class, Entry> messageClassEntries = new HashMap<>();
    private static final String[] TEXTS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public SshMsgChannelOpenCodec(Entry... entries) {
        set(entries);
    }

    public SshMsgChannelOpenCodec set(Entry... entries) {
        for (Entry entry : entries) {
            channelTypeEntries.put(entry.channelType, entry);
            for (Class messageClass : entry.messageClasses) {
                messageClassEntries.put(messageClass, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream is) throws IOException {
        String channelType = StringCodec.readUsAsciiValue(is);
        int senderChannelId = Uint32Codec.readValue(is);
        long initialWindowSize = Uint32Codec.readLongValue(is);
        int maxPacketSize = Uint32Codec.readValue(is);
        try {
            Entry entry = findEntryByChannelType(channelType);
            return entry.codec.read(is, senderChannelId, initialWindowSize, maxPacketSize);
        } catch (IllegalArgumentException e) {
            byte[] body = StreamUtils.readAllBytes(is);
            return new SshMsgChannelOpenUnknown(channelType, senderChannelId, initialWindowSize, maxPacketSize, body);
        }
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshMsgChannelOpen cast = (SshMsgChannelOpen) message;
        Entry entry = findEntryByMessage(cast);
        StringCodec.writeUsAsciiValue(entry.channelType, os);
        Uint32Codec.writeValue(cast.senderChannel, os);
        Uint32Codec.writeValue(cast.initialWindowSize, os);
        Uint32Codec.writeValue(cast.maxPacketSize, os);
        entry.codec.write(cast, os);
    }

    @Override
    public String toString() {
        return TEXTS[2] + channelTypeEntries + TEXTS[1] + messageClassEntries + '}';
    }

    private Entry findEntryByChannelType(String channelType) {
        Entry entry = channelTypeEntries.get(channelType);
        if (entry == null) {
            throw new IllegalArgumentException(TEXTS[3] + channelType);
        }
        return entry;
    }

    private Entry findEntryByMessage(SshMsgChannelOpen message) {
        Entry entry = messageClassEntries.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(TEXTS[0] + message.getClass());
        }
        return entry;
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0xd;
        }
        return cs;
    }

    // decodes the XOR-masked string constants
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 13;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    /**
     * This interface is used for reading and writing channel open messages.
     *
     */
    public static interface TypeCodec {

        /**
         * Reads a channel open message of some provided type.
         * @param is           input stream, contents of which are used to deserialize output
         * @param senderId     sender channel ID
         * @param windowSize   initial window size
         * @param packetSize   max packet size
         * @throws IOException   if reading from input stream causes an I/O error
         * @return Deserialized message
         */
        public SshMsgChannelOpen read(InputStream is, int senderId, long windowSize, int packetSize) throws IOException;

        /**
         * Writes provided message to provided output stream.
         *
         * @param message   message to write
         * @param os        output stream to write to
         * @throws IOException  if writing to provided output stream causes an I/O error
         */
        public void write(SshMsgChannelOpen message, OutputStream os) throws IOException;

    }

    /**
     * Holder of a {@link TypeCodec codec} for a channel type and the message classes it handles. Used by
     * {@link SshMsgChannelOpenCodec}.
     */
    public static class Entry {

        public final String channelType;
        public final TypeCodec codec;
        public final Class[] messageClasses;
        private static final String[] ENTRY_TEXTS = {decodeEntryText(entryChars("")),
                decodeEntryText(entryChars("")), decodeEntryText(entryChars(""))};

        public Entry(String channelType, TypeCodec codec, Class... messageClasses) {
            Preconditions2.checkNotNull((Object) channelType);
            this.channelType = channelType;
            Preconditions2.checkNotNull(codec);
            this.codec = codec;
            Preconditions2.checkNotNull(messageClasses);
            this.messageClasses = messageClasses;
        }

        @Override
        public String toString() {
            return ENTRY_TEXTS[2] + channelType + '\'' + ENTRY_TEXTS[1] + codec + ENTRY_TEXTS[0] + Arrays.toString(messageClasses) + '}';
        }

        private static char[] entryChars(String s) {
            char[] cs = s.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0x48;
            }
            return cs;
        }

        // decodes the XOR-masked string constants
        private static String decodeEntryText(char[] cs) {
            for (int i = 0; i < cs.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 109;
                        break;
                    case 3:
                        key = 95;
                        break;
                    default:
                        key = 72;
                        break;
                }
                cs[i] = (char) (cs[i] ^ key);
            }
            return new String(cs).intern();
        }

    }

}
