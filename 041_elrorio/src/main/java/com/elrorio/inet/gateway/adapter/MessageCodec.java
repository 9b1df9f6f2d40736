package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Marker;
import com.elrorio.util.io.ByteArrayIO;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DebugFlags;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Message codec used to read message object from input stream and write message object to output stream.
 */
@ApplicationMarker
@Marker
public class MessageCodec implements DataCodec<Message> {

    private final Map<Integer, MessageType> readingEntries = new HashMap<Integer, MessageType>();
    private final Map<Class, MessageType> writingEntries = new HashMap<Class, MessageType>();

    /**
     * Creates new codec.
     *
     * @param entries zero or more message types
     */
    public MessageCodec(MessageType... entries) {
        set(entries);
    }

    /**
     * Sets message types which will be used by this codec.<br>
     * Message types with the same code or class are replaced.
     *
     * @param msgTypes zero or more message types
     *
     * @return this codec
     */
    public MessageCodec set(MessageType... msgTypes) {
        for (MessageType entry : msgTypes) {
            readingEntries.put(entry.code, entry);
            writingEntries.put(entry.messageClass, entry);
        }
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public Message read(InputStream is) throws IOException {
        byte[] rawDataSequence = ByteArrayIO.read(is);
        ByteArrayInputStream data = new ByteArrayInputStream(rawDataSequence);
        MessageType entry = entryFor(DebugFlags.readByte(data) & 0xff);
        if (entry == null) {
            return new RawMessage(rawDataSequence);
        }
        return entry.codec.read(data);
    }

    /** {@inheritDoc} */
    @Override
    public void write(Message message, OutputStream os) throws IOException {
        MessageType entry = entryFor(message);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DebugFlags.writeByte((byte) entry.code, data);
        entry.codec.write(message, data);
        ByteArrayIO.write(data.toByteArray(), os);
        os.flush();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(messages[1]).append(readingEntries);
        sb.append(messages[2]).append(writingEntries);
        sb.append('}');
        return sb.toString();
    }

    private MessageType entryFor(int code) {
        return readingEntries.get(code);
    }

    private MessageType entryFor(Message message) {
        MessageType entry = writingEntries.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(String.format(messages[0], message.getClass()));
        }
        return entry;
    }

    private static final String[] messages;

    static {
        // decodes an encoded block of length-prefixed chunks
        int[] mask = {6, 94, 32, 6, 5, 19, 53};
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int chunkLength = '\u0018';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (3 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encoded.length()) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        messages = decoded;
    }
}
