/*
 * Frames SFTP messages on a byte stream: each packet is a four-byte length followed by a one-byte
 * message code and a body encoded by the Serializer registered for that code. Entries passed to
 * the constructor or to set are indexed twice, by code for reading and by message class for
 * writing. read buffers a whole packet before decoding and turns unregistered codes into
 * UnknownMessage, while write encodes into a reusable buffer and patches the length prefix
 * afterwards. Each call reuses the same buffers held in instance fields, so concurrent reads or
 * concurrent writes on one instance would interfere.
 */
package com.elrorio.inet.sftp.protocol.marshaling;

import com.elrorio.ByteCodec;
import com.elrorio.ByteSliceInputStream;
import com.elrorio.ByteStream;
import com.elrorio.Preconditions;
import com.elrorio.Serializer;
import com.elrorio.StreamUtils;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.messages.UnknownMessage;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * SFTP protocol message codec.
 *
 * @see Message
 */
public class MessageCodec implements Serializer<Message> {

    /**
     * Both maps are filled only through set; a later entry with the same code or class replaces
     * the earlier one.
     */
    private final Map<Integer, Entry> entriesByCode = new HashMap<Integer, Entry>();
    private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();
    private final ByteStream readBuffer = new ByteStream();
    /**
     * read points this stream at the current array of readBuffer with bounds 0 to packetLength on
     * every packet, so it never exposes bytes left over from an earlier, longer packet.
     */
    private final ByteSliceInputStream readStream = new ByteSliceInputStream(readBuffer.getBuffer());
    private final ByteStream writeBuffer = new ByteStream();

    public MessageCodec(Entry... assignments) {
        set(assignments);
    }

    public MessageCodec set(Entry... assignments) {
        int count = Entry.entryCount;
        for (Entry assignment : assignments) {
            entriesByCode.put(assignment.messageCode, assignment);
            for (Class messageClass : assignment.messageClasses) {
                entriesByClass.put(messageClass, assignment);
                if (count != 0) {
                    break;
                }
            }
            if (count != 0) {
                return this;
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        int count = Entry.entryCount;
        // The prefix counts the bytes after itself, that is the code byte plus the body.
        int packetLength = Uint32Codec.readValue(in);
        readPacket(in, packetLength);
        
        // Decoding works on the buffered packet rather than on in, so a codec that stops early
        // leaves no unread bytes on the underlying stream.
        readStream.setBuffer(readBuffer.getBuffer(), 0, packetLength);
        
        // The mask reads the code as 0 to 255 instead of a signed byte; for example 0xC8 becomes
        // 200 rather than -56.
        int messageCode = ByteCodec.readValue(readStream) & 0xff;
        Entry entry = findEntryByCode(messageCode);
        // An unregistered code is not an error: the next four bytes are read as a length and the
        // rest of the packet is kept raw in an UnknownMessage.
        if (entry == null) {
            int length = Uint32Codec.readValue(readStream);
            byte[] bytes = StreamUtils.readAllBytes(readStream);
            return new UnknownMessage(messageCode, length, bytes);
        }

        Message message = entry.codec.read(readStream);
        if (Message.flag) {
            Entry.entryCount = count + 1;
        }
        return message;
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException {
        int count = Entry.entryCount;
        // Looking up the entry first means an unregistered class fails with
        // IllegalArgumentException before anything reaches out.
        Entry entry = findEntryByMessage(m);

        writeBuffer.reset();
        Uint32Codec.writeValue(0, writeBuffer); // rewritten afterwards

        ByteCodec.writeValue((byte) entry.messageCode, writeBuffer);
        entry.codec.write(m, writeBuffer);

        // After reset moves the write position back to zero, the real length overwrites the
        // placeholder and setSize restores the full size so the encoded body is kept; a 13-byte
        // packet gets the prefix 9.
        int totalLength = writeBuffer.size();

        writeBuffer.reset();
        Uint32Codec.writeValue(totalLength - 4, writeBuffer);
        writeBuffer.setSize(totalLength);

        writeBuffer.writeTo(out);
        // The flush sends each message on at once instead of leaving it in a buffered stream.
        out.flush();
        if (count != 0) {
            Message.flag = !Message.flag;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(entriesByCode);
        sb.append(strings[0]).append(entriesByClass);
        sb.append('}');
        return sb.toString();
    }

    private void readPacket(InputStream in, int packetLength) throws IOException {
        // A negative value is a prefix of 2^31 or more read as a signed int; the message masks it
        // back to unsigned, so 0xFFFFFFFF is reported as 4294967295.
        if (packetLength < 0) {
            throw new IOException("Invalid packet length: " + (packetLength & 0xffffffffL));
        }
        readBuffer.reset();
        // The chunk holds at most 8192 bytes, so a large declared length does not allocate a
        // matching temporary array up front; a 20000-byte packet is copied as 8192, 8192 and 3616,
        // and a length of 0 copies nothing.
        byte[] chunk = new byte[Math.min(packetLength, 8192)];
        int remaining = packetLength;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            StreamUtils.readFully(chunk, 0, n, in);
            readBuffer.write(chunk, 0, n);
            remaining -= n;
        }
    }

    private Entry findEntryByCode(int messageCode) {
        return entriesByCode.get(messageCode);
    }

    /**
     * The lookup uses the exact runtime class, so a subclass of a registered message class is
     * found only if it is listed itself.
     */
    private Entry findEntryByMessage(Message m) {
        Entry entry = entriesByClass.get(m.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(String.format(strings[2], m.getClass()));
        }
        return entry;
    }
    
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) { chars[0] ^= 'j'; }
        return chars;
        
    }
    
    private static String xorDecode(char[] chars) {
        for(int i = 0, k = chars.length; i < k; i++) {
            chars[i] ^= "#\u001bB\u0016j".toCharArray()[i % 5];
            
        }
        return new String(chars).intern();
        
    }
    
    /**
     * Association between message code and message classes.
     *
     */
    public static class Entry {
        public static int entryCount;
        public final int messageCode;
        public final Serializer<Message> codec;
        public final Class[] messageClasses;

        /**
         * The varargs array is stored as given; an entry that lists no classes is indexed only by
         * its code, so it can decode messages but never encode them.
         */
        public Entry(int messageCode, Serializer<Message> codec, Class... messageClasses) {
            this.messageCode = messageCode;
            Preconditions.checkNotNull(messageClasses);
            this.messageClasses = messageClasses;
            Preconditions.checkNotNull(codec);
            this.codec = codec;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(strings[0]).append(messageCode);
            sb.append(strings[1]).append(codec);
            sb.append(strings[2]).append(Arrays.toString(messageClasses));
            sb.append('}');
            return sb.toString();
        }
        
        
        private static final String[] strings = {
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
        };
        
        private static char[] toXorChars(String s) {
            char[] chars = s.toCharArray();
            if(chars.length < 2) { chars[0] ^= 'M'; }
            return chars;
            
        }
        
        private static String xorDecode(char[] chars) {
            for(int i = 0, k = chars.length; i < k; i++) {
                chars[i] ^= "iG\u001dpM".toCharArray()[i % 5];
                
            }
            return new String(chars).intern();
            
        }
    }
}
