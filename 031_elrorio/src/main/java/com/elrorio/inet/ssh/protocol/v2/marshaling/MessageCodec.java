package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.Generated;
import com.elrorio.Preconditions;
import com.elrorio.RemoteFilePanel;
import com.elrorio.Serializer;
import com.elrorio.StreamUtils;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.UnknownMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@Generated
public class MessageCodec implements Serializer<Message> {

    private final Map<Integer, Entry> readingEntries = new HashMap<Integer, Entry>();
    private final Map<Class, Entry> writingEntries = new HashMap<Class, Entry>();
    public static boolean enabled;

    public MessageCodec(Entry... entries) {
        set(entries);
    }

    public MessageCodec set(Entry... entries) {
        boolean stopEarly = enabled;
        for(Entry entry : entries) {
            readingEntries.put(entry.messageCode, entry);

            for(Class messageClass : entry.messageClasses) {
                writingEntries.put(messageClass, entry);

                if (stopEarly) break;
            }

            if (stopEarly) break;
        }

        return this;
    }

    @Override
    public Message read(InputStream is) throws IOException {
        int messageCode = RemoteFilePanel.readByte(is) & 0xFF;
        Entry entry = entryFor(messageCode);
        if(entry == null) {
            byte[] rawData = StreamUtils.readAllBytes(is);
            return new UnknownMessage(messageCode, rawData);
        }
        return entry.codec.read(is);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        Entry entry = entryFor(message);
        RemoteFilePanel.writeByte((byte) entry.messageCode, os);
        entry.codec.write(message, os);
    }

    @Override
    public String toString() {
        return strings[1] + readingEntries + strings[0] + writingEntries + '}';
    }

    private Entry entryFor(int messageCode) {
        return readingEntries.get(messageCode);
    }

    private Entry entryFor(Message message) {
        Entry entry = writingEntries.get(message.getClass());
        if(entry == null)
            throw new IllegalArgumentException(String.format(strings[2], message.getClass()));
        return entry;
    }


    @Generated
    public static class Entry {

        public final int messageCode;
        public final Serializer<Message> codec;

        public final Class[] messageClasses;

        public Entry(int messageCode, Serializer<Message> codec, Class... messageClasses) {
            this.messageCode = messageCode;
            Preconditions.checkNotNull(messageClasses);
            this.messageClasses = messageClasses;
            Preconditions.checkNotNull(codec);
            this.codec = codec;
        }

        @Override
        public String toString() {
            return strings[2]+ messageCode + strings[0] + codec + strings[1] + Arrays.toString(messageClasses) + '}';
        }


        private static final String[] strings = {unscramble(seedChars("")),
                unscramble(seedChars("")),
                unscramble(seedChars(""))};

        // First step of decoding a string constant: short strings get their first character masked.
        private static char[] seedChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2)
                chars[0] ^= 0x75;
            return chars;
        }

        // Second step of decoding a string constant: XOR with a repeating five-value key.
        private static String unscramble(char[] chars) {
            for (int j = 0, n = chars.length; j < n; ++j) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 36;
                        break;
                    case 1:
                        key = 63;
                        break;
                    case 2:
                        key = 97;
                        break;
                    case 3:
                        key = 21;
                        break;
                    default:
                        key = 117;
                        break;
                }
                chars[j] ^= key;
            }
            return new String(chars).intern();
        }

    }


    @Generated
    public static interface Factory {

        MessageCodec update(MessageCodec originalCodec);

    }


    private static final String[] strings = {unscramble(seedChars("")),
            unscramble(seedChars("")), unscramble(seedChars(""))};

    // First step of decoding a string constant: short strings get their first character masked.
    private static char[] seedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x17;
        return chars;
    }

    // Second step of decoding a string constant: XOR with a repeating five-value key.
    private static String unscramble(char[] chars) {
        for (int j = 0, n = chars.length; j < n; ++j) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[j] ^= key;
        }
        return new String(chars).intern();
    }

}
