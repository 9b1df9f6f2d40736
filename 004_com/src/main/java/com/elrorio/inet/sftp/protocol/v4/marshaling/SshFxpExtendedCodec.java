package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.StreamUtils;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtended;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedUnknown;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.Preconditions2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshFxpExtendedCodec implements ReadWriter<Message> {

    private final Map<String, Entry> entriesByType = new HashMap<>();
    private final Map<Class, Entry> entriesByClass = new HashMap<>();
    private static final String[] decodedStrings = {fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))};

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
        String extendedType = StringCodec.readUsAsciiValue(is);

        try {
            return findEntryByType(extendedType).codec.read(is, id);
        } catch (IllegalArgumentException e) {
            byte[] unknownExtendedData = StreamUtils.readAllBytes(is);
            return new SshFxpExtendedUnknown(id, extendedType, unknownExtendedData);
        }
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshFxpExtended extended = (SshFxpExtended) message;
        Entry entry = findEntryForMessage(extended);

        Uint32Codec.writeValue(extended.id, os);
        StringCodec.writeUsAsciiValue(entry.type, os);

        entry.codec.write(extended, os);
    }

    private Entry findEntryByType(String type) {
        Entry entry = entriesByType.get(type);

        if (entry == null) {
            throw new IllegalArgumentException(decodedStrings[1] + type);
        }

        return entry;
    }

    private Entry findEntryForMessage(SshFxpExtended extended) {
        Entry entry = entriesByClass.get(extended.getClass());

        if (entry == null) {
            throw new IllegalArgumentException(decodedStrings[0] + extended.getClass());
        }

        return entry;
    }

    private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            chars[i] = (char) (chars[i] ^ 0x33);
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 68;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }

    public static class Entry {

        public final String type;
        public final TypeCodec codec;
        public final Class messageClass;
        private static final String[] decodedStrings = {fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

        public Entry(String type, TypeCodec codec, Class messageClass) {
            Preconditions2.checkNotNull((Object) type);
            this.type = type;
            Preconditions2.checkNotNull(codec);
            this.codec = codec;
            Preconditions2.checkNotNull(messageClass);
            this.messageClass = messageClass;
        }

        @Override
        public String toString() {
            return decodedStrings[2] + type + '\'' +
                    decodedStrings[1] + codec +
                    decodedStrings[0] + messageClass +
                    '}';
        }


        private static char[] toXorChars(String in) {
            char[] chars = in.toCharArray();
            if (chars.length < 2) {
                int i = 0;
                chars[i] = (char) (chars[i] ^ 0x35);
            }
            return chars;
        }

        private static String fromXorChars(char[] chars) {
            for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }

            return new String(chars).intern();
        }

    }

    public interface TypeCodec {

        SshFxpExtended read(InputStream is, int id) throws IOException;

        void write(SshFxpExtended ssh_fxp_extended, OutputStream os) throws IOException;

    }

}
