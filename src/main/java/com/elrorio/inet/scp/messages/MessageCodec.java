package com.elrorio.inet.scp.messages;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class MessageCodec implements DataCodec<Message> {

    private static final Entry[] defaultEntries = CollectionTools.array(new Entry[]{
        Entry.entry(0, OkMessage.class, new OkMessage.Codec()),
        Entry.entry(1, WarningMessage.class, new WarningMessage.Codec()),
        Entry.entry(2, FatalErrorMessage.class, new FatalErrorMessage.Codec()),
        Entry.entry(67, FileMessage.class, new FileMessage.Codec()),
        Entry.entry(68, DirectoryMessage.class, new DirectoryMessage.Codec()),
        Entry.entry(69, EndDirectoryMessage.class, new EndDirectoryMessage.Codec()),
        Entry.entry(84, TimeMessage.class, new TimeMessage.Codec())
    });

    private final Map<Integer, Entry> entriesById;
    private final Map<Class, Entry> entriesByClass;

    public MessageCodec(Entry... entries) {
        this.entriesById = CollectionTools.newMap();
        this.entriesByClass = CollectionTools.newMap();
        registerEntries(entries);
    }
    public MessageCodec() {
        this(defaultEntries);
    }

    public Message read(InputStream in) throws IOException {
        int messageId = ByteCodec.readValue(in) & 0xff;
        DataCodec<Message> codec = entriesById.get(messageId).codec;

        return codec.read(in);
    }

    public void write(Message m, OutputStream out) throws IOException {
        Entry entry = entriesByClass.get(m.getClass());

        ByteCodec.writeValue((byte)entry.messageId, out);

        entry.codec.write(m, out);

        out.flush();
    }

    private void registerEntries(Entry[] entries) {
        for (Entry entry : entries) {
            entriesById.put(entry.messageId, entry);
            entriesByClass.put(entry.messageClass, entry);
        }
    }

    public static class Entry {
        public final int messageId;
        public final Class messageClass;
        public final DataCodec<Message> codec;

        public static Entry entry(int messageId, Class messageClass, DataCodec<Message> codec) {
            return new Entry(messageId, messageClass, codec);
        }

        public Entry(int messageId, Class messageClass, DataCodec<Message> codec) {
            this.messageId = messageId;
            this.messageClass = messageClass;
            this.codec = codec;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(strings[1]).append(messageId).append(strings[2]).append(messageClass).append(strings[0]).append(codec).append('}');
            return sb.toString();
        }

        private static final String[] strings;

        static {
            strings = new String[]{
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars(""))
            };
        }

        // Reverses the XOR masking of the string constants.
        private static char[] toXorChars(String s) {
            char[] c = s.toCharArray();
            if (c.length < 2) c[0] ^= 0xf;
            return c;
        }
        private static String decodeXor(char[] c) {
            for (int i = 0, len = c.length; i < len; i++) {
                switch(i % 5) {
                    case 0:
                        c[i] ^= 77;
                        break;
                    case 1:
                        c[i] ^= 13;
                        break;
                    case 2:
                        c[i] ^= 37;
                        break;
                    case 3:
                        c[i] ^= 86;
                        break;
                    default:
                        c[i] ^= 15;
                        break;
                }
            }
            return new String(c).intern();
        }
    }

}
