package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.RepeatableInputStream;
import com.elrorio.ReadWriter;
import com.elrorio.StreamUtils;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedReply;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedReplyRaw;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.Preconditions2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshFxpExtendedReplyCodec implements ReadWriter<Message> {

    private final Map<Class, Entry> entriesByClass = new HashMap<>();
    private static final String decodedPrefix = fromXorChars(toXorChars(""));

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
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        byte[] data = StreamUtils.readAllBytes(is);
        return new SshFxpExtendedReplyRaw(id, data);
    }

    public <M extends SshFxpExtendedReply> M convert(SshFxpExtendedReplyRaw raw, Class<M> type) throws IOException {
        RepeatableInputStream is = new RepeatableInputStream(raw.data);
        return (M) findEntryByClass(type).codec.read(is, raw.id);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshFxpExtendedReply extendedReply = (SshFxpExtendedReply) message;
        Entry entry = findEntryForMessage(extendedReply);
        Uint32Codec.writeValue(extendedReply.id, os);
        entry.codec.write(extendedReply, os);
    }

    private Entry findEntryForMessage(SshFxpExtendedReply extendedReply) {
        return findEntryByClass(extendedReply.getClass());
    }

    private Entry findEntryByClass(Class messageClass) {
        Entry entry = entriesByClass.get(messageClass);

        if (entry == null) {
            throw new IllegalArgumentException(decodedPrefix + messageClass);
        }

        return entry;
    }

    private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            chars[i] = (char) (chars[i] ^ 0x7a);
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 103;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }

    public static class Entry {

        public final TypeCodec codec;
        public final Class messageClass;
        private static final String[] decodedStrings = {fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))};

        public Entry(TypeCodec codec, Class messageClass) {
            Preconditions2.checkNotNull(codec);
            this.codec = codec;
            Preconditions2.checkNotNull(messageClass);
            this.messageClass = messageClass;
        }

        @Override
        public String toString() {
            return decodedStrings[1] + codec +
                    decodedStrings[0] + messageClass +
                    '}';
        }


        private static char[] toXorChars(String in) {
            char[] chars = in.toCharArray();
            if (chars.length < 2) {
                int i = 0;
                chars[i] = (char) (chars[i] ^ 0x41);
            }
            return chars;
        }

        private static String fromXorChars(char[] chars) {
            for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }

            return new String(chars).intern();
        }

    }

    public interface TypeCodec {

        SshFxpExtendedReply read(InputStream is, int id) throws IOException;

        void write(SshFxpExtendedReply ssh_fxp_extended_reply, OutputStream os) throws IOException;

    }

}
