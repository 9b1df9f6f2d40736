/*
 * Frames SFTP messages as a four-byte length, then a one-byte type code, then a body, and chooses
 * the body codec from registered entries. Reading looks up the entry by code and falls back to an
 * UnknownMessage when none matches; writing looks it up by the message's exact class. The input
 * and output buffers are fields reused on every call, so concurrent reads, or concurrent writes,
 * on one instance would share them.
 */
package com.elrorio.inet.sftp.protocol.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.messages.UnknownMessage;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.primitive.Uint8Codec;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.ByteArrayInput;
import com.elrorio.util.io.ByteArrayBuilder;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec implements Codec<Message> {

    /**
     * These tables are filled by set, and a later entry with the same code or class replaces the
     * earlier one.
     */
    private final Map<Integer, MessageCodec$Entry> entriesByCode = new HashMap<Integer, MessageCodec$Entry>();
    private final Map<Class, MessageCodec$Entry> entriesByClass = new HashMap<Class, MessageCodec$Entry>();

    private final ByteArrayBuilder inputBuffer = new ByteArrayBuilder();
    /**
     * read calls setBytes each time with the array fetched after setSize, so this view always
     * covers the array that actually holds the frame.
     */
    private final ByteArrayInput frameInput = new ByteArrayInput(inputBuffer.getBuffer());
    private final ByteArrayBuilder frameOutput = new ByteArrayBuilder();

    private static final String[] STR;

    // the strings are stored XOR-encoded and decoded when the class loads
    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 108;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 88;
                        break;
                    default:
                        key = 105;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        STR = decoded;
    }

    public MessageCodec(MessageCodec$Entry... entries) {
        set(entries);
    }

    public MessageCodec set(MessageCodec$Entry... entries) {
        for (MessageCodec$Entry entry : entries) {
            entriesByCode.put(entry.messageCode, entry);
            for (Class messageClass : entry.messageClasses) {
                entriesByClass.put(messageClass, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        // The length comes back as a signed int, so any length of 2^31 or more arrives negative
        // and is rejected.
        int frameSize = Uint32Codec.readValue(in);
        if (frameSize < 0) {
            // The mask reports the length as unsigned, so a raw value of -2 is shown as
            // 4294967294.
            throw new IOException("Invalid frame size: " + (frameSize & 0xffffffffL));
        }
        inputBuffer.setSize(frameSize);
        // Exactly frameSize bytes are read, which leaves the stream at the start of the next
        // frame.
        StreamUtils.readFully(inputBuffer.getBuffer(), 0, frameSize, in);

        frameInput.setBytes(inputBuffer.getBuffer(), 0, frameSize);

        // The first byte of the frame is the type code, and masking maps it into the range 0 to
        // 255.
        int messageCode = Uint8Codec.readValue(frameInput) & 0xff;
        try {
            MessageCodec$Entry entry = entryForCode(messageCode);
            // The entry codec reads the body from frameInput, which is positioned just after the
            // type byte.
            return entry.codec.read(frameInput);
        } catch (MessageCodec$EntryNotFoundException e) {
            // For an unregistered type, a 32-bit id and the rest of the frame are still read, so
            // the contents reach a handler instead of raising an error.
            int id = Uint32Codec.readValue(frameInput);
            byte[] data = StreamUtils.readAllBytes(frameInput);
            return new UnknownMessage(messageCode, id, data);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        // If the message's class has no entry, this throws IllegalArgumentException before
        // anything is written.
        MessageCodec$Entry entry = entryForMessage(message);

        frameOutput.reset();
        // Four bytes are reserved here for the length, which is not known until the body has been
        // encoded.
        Uint32Codec.writeValue(0, frameOutput);
        Uint8Codec.writeValue((byte) entry.messageCode, frameOutput);
        entry.codec.write(message, frameOutput);

        // Worked example: a 9-byte body gives a frameSize of 4 + 1 + 9 = 14, and the prefix
        // written back is 10, counting the type byte but not the prefix itself.
        int frameSize = frameOutput.size();
        frameOutput.reset();
        Uint32Codec.writeValue(frameSize - 4, frameOutput);
        // After the placeholder is overwritten, this extends the size back over the type byte and
        // body encoded earlier.
        frameOutput.setSize(frameSize);
        frameOutput.writeTo(out);
        out.flush();
    }

    @Override
    public String toString() {
        return STR[1] + entriesByCode + STR[0] + entriesByClass + '}';
    }

    private MessageCodec$Entry entryForCode(int messageCode) throws MessageCodec$EntryNotFoundException {
        MessageCodec$Entry entry = entriesByCode.get(messageCode);
        if (null == entry) {
            // A checked exception is used so that read can catch this case and build an
            // UnknownMessage instead.
            throw new MessageCodec$EntryNotFoundException();
        }
        return entry;
    }

    private MessageCodec$Entry entryForMessage(Message message) {
        // Only the exact runtime class is matched, so a subclass of a registered class finds no
        // entry.
        MessageCodec$Entry entry = entriesByClass.get(message.getClass());
        if (null == entry) {
            throw new IllegalArgumentException(STR[2] + message.getClass());
        }

        return entry;
    }

}
