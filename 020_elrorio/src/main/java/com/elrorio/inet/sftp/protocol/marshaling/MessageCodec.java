/*
 * Frames SFTP messages as a 4-byte length, then a one-byte code, then a body, and hands the body
 * to a per-type codec taken from registered entries. On read, the frame is first buffered whole,
 * then the code selects an entry; a code with no entry becomes an UnknownMessage. On write, the
 * message's runtime class selects the entry, and the length prefix is patched in after the body
 * has been encoded. The read and write buffers are reused instance state, so two reads, or two
 * writes, must not run at once on one instance.
 */
package com.elrorio.inet.sftp.protocol.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.messages.UnknownMessage;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.Guard;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.BufferInputStream;
import com.elrorio.util.io.BufferOutputStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec implements Codec<Message> {

    /**
     * Two indexes over the same entries. A later entry with the same code or class replaces the
     * earlier mapping.
     */
    private final Map<Integer, MessageCodec$Entry> entriesByCode;
    private final Map<Class, MessageCodec$Entry> entriesByClass;

    /**
     * readBuffer collects one frame's bytes; readStream is re-pointed at readBuffer's current
     * array and length with setBuffer on every read.
     */
    private final BufferOutputStream readBuffer;
    private final BufferInputStream readStream;
    private final BufferOutputStream writeBuffer;
    /**
     * Input bytes are copied through this fixed 8192-byte chunk into readBuffer.
     */
    private final byte[] readChunk = new byte[8192];

    public MessageCodec(MessageCodec$Entry... entries) {
        entriesByCode = new HashMap<Integer, MessageCodec$Entry>();
        entriesByClass = new HashMap<Class, MessageCodec$Entry>();

        readBuffer = new BufferOutputStream();
        readStream = new BufferInputStream(readBuffer.buffer());

        writeBuffer = new BufferOutputStream();

        set(entries);
    }

    /**
     * Adds each entry to both maps and returns this, so calls can be chained after construction.
     */
    public MessageCodec set(MessageCodec$Entry... entries) {
        String[] stringTable = MessageCodec$Entry.getStringTable();
        for (MessageCodec$Entry entry : entries) {
            if (stringTable != null) {
                return this;
            }
            entriesByCode.put(entry.messageCode, entry);
            for (Class messageClass : entry.messageClasses) {
                entriesByClass.put(messageClass, entry);
            }
        }

        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        // The length counts the code byte and the body but not itself. A value above 2^31-1
        // arrives as a negative int and is rejected, with the unsigned value shown; for example,
        // 0xFFFFFFFF reports 4294967295.
        int messageLength = Uint32Codec.readValue(in);
        int messageCode;

        String[] stringTable = MessageCodec$Entry.getStringTable();

        if (messageLength < 0) {
            throw new IOException("Invalid message length: " + (messageLength & 0xFFFFFFFFL));
        }
        readBuffer.reset();
        int remaining = messageLength;
        // Loops because read may return fewer bytes than asked; -1 before remaining reaches 0
        // means the stream ended mid-frame. Example: a length of 10000 reads 8192 bytes, then
        // 1808.
        while (remaining > 0) {
            int n = in.read(readChunk, 0, Math.min(readChunk.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            readBuffer.write(readChunk, 0, n);
            remaining -= n;
        }
        readStream.setBuffer(readBuffer.buffer(), 0, messageLength);
        // Masked to 0..255 so codes above 127 don't turn negative before the map lookup.
        messageCode = ByteCodec.readValue(readStream) & 0xFF;
        MessageCodec$Entry entry = findByCode(messageCode);

        Object rv;
        if (stringTable != null) {
            rv = entry;
        } else if (entry == null) {
            // For an unknown code, the next four bytes are read as a uint32, and the rest of the
            // frame is kept raw in the UnknownMessage.
            int totalLength = Uint32Codec.readValue(this.readStream);
            byte[] message = Guard.readRemaining(this.readStream);
            return new UnknownMessage(messageCode, totalLength, message);
        } else {
            rv = entry.codec.read(this.readStream);
        }

        Message message = (Message) rv;
        if (FtpEventListener.getMarker() != null) {
            MessageCodec$Entry.setStringTable(new String[1]);
        }
        return message;
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        MessageCodec$Entry entry;
        int messageLength;

        entry = findByMessage(message);

        this.writeBuffer.reset();
        String[] stringTable = MessageCodec$Entry.getStringTable();

        // the length is written as a placeholder first and patched once the body is known
        Uint32Codec.writeValue(0, this.writeBuffer);
        ByteCodec.writeValue((byte) entry.messageCode, this.writeBuffer);
        entry.codec.write(message, this.writeBuffer);
        // The position now equals 4 + 1 + body length; for example, a 20-byte body gives 25, so
        // the prefix becomes 21.
        messageLength = this.writeBuffer.position();

        // reset moves the position back to 0, so only the placeholder is overwritten. setPosition
        // then restores the end so writeTo sends the whole frame.
        this.writeBuffer.reset();
        Uint32Codec.writeValue(messageLength - 4, this.writeBuffer);
        this.writeBuffer.setPosition(messageLength);
        this.writeBuffer.writeTo(out);
        out.flush();

        if (stringTable != null) {
            FtpEventListener.setMarker("");
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[0]).append(entriesByCode)
                .append(strings[1]).append(entriesByClass)
                .append('}')
                .toString();
    }

    private MessageCodec$Entry findByCode(int code) {
        return entriesByCode.get(code);
    }

    private MessageCodec$Entry findByMessage(Message message) {
        String[] stringTable = MessageCodec$Entry.getStringTable();
        // Lookup uses the exact runtime class, so a subclass of a registered class does not match
        // unless it is listed itself.
        MessageCodec$Entry entry = entriesByClass.get(message.getClass());
        if (stringTable != null) {
            return entry;
        }
        if (entry == null) {
            // A missing class raises IllegalArgumentException, using strings[2] as the format
            // pattern with the class as its argument.
            throw new IllegalArgumentException(String.format(strings[2], message.getClass()));
        }
        return entry;
    }

    /**
     * Filled once by the static initializer. toString uses indexes 0 and 1, and findByMessage uses
     * index 2.
     */
    private static final String[] strings;

    // decodes the string table
    static {
        String[] sa = new String[3];
        int i = 0;
        String sv = "";
        int sl = sv.length();
        char cc = '\u001d';
        int cl = -1;
        while (true) {
            cl++;
            char[] c = sv.substring(cl, cl + cc).toCharArray();
            for (int j = 0; j < c.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 18;
                        break;
                    case 2:
                        key = 56;
                        break;
                    case 3:
                        key = 69;
                        break;
                    case 4:
                        key = 120;
                        break;
                    case 5:
                        key = 127;
                        break;
                    default:
                        key = 100;
                        break;
                }
                c[j] = (char) (c[j] ^ (104 ^ key));
            }
            sa[i++] = new String(c).intern();
            if ((cl += cc) < sl) {
                cc = sv.charAt(cl);
                continue;
            }
            break;
        }
        strings = sa;
    }
}
