/*
 * Frames every message as one id byte followed by a body written by that message type's own codec,
 * and dispatches on that byte when reading. The constructor builds two maps once: one from ids to
 * entries for reading, and one from message classes to entries for writing. Each entry therefore
 * needs a unique id and a unique class, because a later duplicate replaces an earlier one in that
 * map. The no-argument constructor uses the standard table of seven message types.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class MessageCodec implements DataCodec<Message> {

    /**
     * Ids are written as a single byte and masked back into 0 to 255 on read, so each id must lie
     * in that range to map back to its own entry.
     */
    private static final Entry[] ENTRIES = CollectionTools.array(
            Entry.entry(0, OkMessage.class, new OkMessage.Codec()),
            Entry.entry(1, WarningMessage.class, new WarningMessage.Codec()),
            Entry.entry(2, FatalErrorMessage.class, new FatalErrorMessage.Codec()),
            Entry.entry(67, FileMessage.class, new FileMessage.Codec()),
            Entry.entry(68, DirectoryMessage.class, new DirectoryMessage.Codec()),
            Entry.entry(69, EndDirectoryMessage.class, new EndDirectoryMessage.Codec()),
            Entry.entry(84, TimeMessage.class, new TimeMessage.Codec())
    );

    private final Map<Integer, Entry> readingEntries = CollectionTools.newMap();
    private final Map<Class, Entry> writingEntries = CollectionTools.newMap();

    public MessageCodec(Entry... entries) {
        initEntries(entries);
    }

    public MessageCodec() {
        this(ENTRIES);
    }

    @Override
    public Message read(InputStream in) throws IOException {
        // The mask turns the signed byte into 0 to 255 before lookup, so an id of 200, read as the
        // byte -56, still finds its entry.
        int id = ByteCodec.readValue(in) & 0xFF;
        Entry entry = readingEntries.get(id);
        return entry.codec.read(in);
    }

    @Override
    public void write(Message value, OutputStream out) throws IOException {
        // Lookup uses the exact runtime class, so a subclass of a registered message type has no
        // entry of its own.
        Entry entry = writingEntries.get(value.getClass());
        ByteCodec.writeValue((byte) entry.messageId, out);
        entry.codec.write(value, out);
        // Each message is flushed as soon as it is complete rather than left in the stream's
        // buffer.
        out.flush();
    }

    private void initEntries(Entry[] entries) {
        for (Entry entry : entries) {
            readingEntries.put(entry.messageId, entry);
            writingEntries.put(entry.messageClass, entry);
        }
    }

    /**
     * Binds a wire id, the message class it stands for and the codec that writes and reads the
     * body following the id byte.
     */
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
            return "Entry {" +
                    "messageId=" + messageId +
                    ", messageClass=" + messageClass +
                    ", codec=" + codec +
                    '}';
        }
    }
}
