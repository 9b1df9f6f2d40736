package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.util.Internal;
import com.elrorio.ByteSerializer;
import com.elrorio.Internal;
import com.elrorio.Preconditions2;
import com.elrorio.ReadWriter;
import com.elrorio.StreamUtils;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.UnknownMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@Internal
public class MessageCodec implements ReadWriter<Message> {

    private static final String[] strings = {unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars(""))};

    private final Map<Integer, MessageCodec.Entry> readingEntries = new HashMap<Integer, MessageCodec.Entry>();
    private final Map<Class, MessageCodec.Entry> writingEntries = new HashMap<Class, MessageCodec.Entry>();

    public static boolean sanityFlag=false;

    public MessageCodec(MessageCodec.Entry... entries) {
        set(entries);
    }

    public MessageCodec set(MessageCodec.Entry... entries) {
        for (Entry entry : entries) {
            readingEntries.put(entry.messageCode, entry);
            for (Class messageClass : entry.messageClasses) {
                writingEntries.put(messageClass, entry);
                if (MessageCodec.sanityFlag) {
                    break;
                }
            }
            if (MessageCodec.sanityFlag) {
                break;
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream is) throws IOException {
        int code = ByteSerializer.readByte(is) & 0xff;
        Entry entry = entryFor(code);
        if (entry == null) {
            byte[] bytes = StreamUtils.readAllBytes(is);
            return new UnknownMessage(code, bytes);
        }
        return entry.codec.read(is);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        Entry entry = entryFor(message);
        ByteSerializer.writeByte((byte) entry.messageCode, os);
        entry.codec.write(message, os);
    }

    @Override
    public String toString() {
        return strings[2] + readingEntries + strings[1] + writingEntries + '}';
    }

    private Entry entryFor(int code) {
        return readingEntries.get(code);
    }

    private MessageCodec.Entry entryFor(Message message) {
        Entry entry = writingEntries.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(String.format(strings[0], message.getClass()));
        }
        return entry;
    }

    @Internal
    public static class Entry {

        private static final String[] strings = {unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
                unscrambleString(scrambleChars(""))};

        public final int messageCode;
        public final ReadWriter<Message> codec;
        public final Class[] messageClasses;

        public Entry(int messageCode, ReadWriter<Message> codec, Class... messageClasses) {
            this.messageCode = messageCode;
            Preconditions2.requireNonNull(messageClasses);
            this.messageClasses = messageClasses;
            Preconditions2.requireNonNull(codec);
            this.codec = codec;
        }

        @Override
        public String toString() {
            return strings[2] + messageCode + strings[0] + codec + strings[1] + Arrays.toString(messageClasses) + '}';
        }

        // Decodes the obfuscated string constants.
        private static char[] scrambleChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 'D';
            }
            return chars;
        }

        private static String unscrambleString(char chars[]) {
            for (int n = 0, charslen = chars.length; n < charslen; n++) {
                chars[n] ^= n % 5 == 0 ? (char) 23 : n % 5 == 1 ? (char) 19 : n % 5 == 2 ? (char) 70 : n % 5 == 3 ? (char) 51 : (char) 68;
            }
            return new String(chars).intern();
        }

    }

    @Internal
    public interface Factory {

        MessageCodec update(MessageCodec messageCodec);

    }

    // Decodes the obfuscated string constants.
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ':';
        }
        return chars;
    }

    private static String unscrambleString(char chars[]) {
        for (int n = 0, charslen = chars.length; n < charslen; n++) {
            chars[n] ^= n % 5 == 0 ? (char) 93 : n % 5 == 1 ? (char) 119 : n % 5 == 2 ? (char) 80 : n % 5 == 3 ? (char) 19 : (char) 58;
        }
        return new String(chars).intern();
    }

}
