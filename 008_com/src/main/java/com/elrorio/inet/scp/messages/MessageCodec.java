package com.elrorio.inet.scp.messages;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class MessageCodec implements DataCodec<Message> {

    private final Map<Integer, Entry> entriesById = CollectionTools.newMap();
    private final Map<Class, Entry> entriesByClass = CollectionTools.newMap();

    private static final Entry[] defaultEntries = CollectionTools.array(new Entry[]{
            Entry.entry(0, OkMessage.class, new OkMessage.Codec()),
            Entry.entry(1, WarningMessage.class, new WarningMessage.Codec()),
            Entry.entry(2, FatalErrorMessage.class, new FatalErrorMessage.Codec()),
            Entry.entry(67, FileMessage.class, new FileMessage.Codec()),
            Entry.entry(68, DirectoryMessage.class, new DirectoryMessage.Codec()),
            Entry.entry(69, EndDirectoryMessage.class, new EndDirectoryMessage.Codec()),
            Entry.entry(84, TimeMessage.class, new TimeMessage.Codec())
    });

    public MessageCodec(Entry... entries) {
        registerEntries(entries);
    }

    public MessageCodec() {
        this(defaultEntries);
    }

    public Message read(InputStream is) throws IOException {
        int byteCode = ((int) ByteCodec.readValue(is)) & 0xFF;
        return entriesById.get(byteCode).codec.read(is);
    }

    public void write(Message m, OutputStream os) throws IOException {
        Entry entry = entriesByClass.get(m.getClass());
        ByteCodec.writeValue((byte) entry.messageId, os);
        entry.codec.write(m, os);
        os.flush();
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
        private static final String[] labels = new String[]{
                xorString(xorChars("")), xorString(xorChars("")),
                xorString(xorChars(""))
        };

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
            return new StringBuilder().
                    append(labels[0]).
                    append(messageId).
                    append(labels[2]).append(messageClass).
                    append(labels[1]).
                    append(codec).
                    append('}').toString();
        }

        // Helpers that unmask the XOR-masked string constants.
        private static char[] xorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 61);
            }
            return chars;
        }

        private static String xorString(char[] chars) {
            for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
                chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 61 : 99 : 6 : 19 : 13));
            }
            return new String(chars).intern();
        }
    }
}
