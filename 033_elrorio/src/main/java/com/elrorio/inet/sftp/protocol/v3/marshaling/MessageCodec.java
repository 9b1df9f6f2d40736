/*
 * Frames SFTP messages as a 4-byte length, then a one-byte message code, then a body, and hands
 * each body to a per-message codec. Entry objects, registered through the constructor or set, map
 * each code to a codec for reading and each listed message class to the same entry for writing.
 * read loads one whole frame into a reusable buffer and decodes it from there; a code with no
 * entry becomes an UnknownMessage. write encodes into a second reusable buffer and fills in the
 * length once the body size is known. Every call on an instance reuses these same buffer fields.
 */
package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.messages.UnknownMessage;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Debug;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

/**
 * Encodes and decodes length-prefixed SFTP messages.
 *
 */
public class MessageCodec implements DataCodec<Message> {
    /**
     * Checked so that read can catch a missing code and fall back, instead of failing the way a
     * missing class does in write.
     */
    private static class EntryNotFoundException extends Exception {
    }

    /**
     * Binds one message code and its codec to the message classes written with it. Class lookups
     * match getClass() exactly, so a subclass must be listed itself.
     */
    public static class Entry {
        public final int messageCode;
        public final DataCodec<Message> codec;
        public final Class[] messageClasses;

        private static final String[] strings;

        static {
            String[] encoded = {"", "", ""};
            String[] decoded = new String[encoded.length];
            for (int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 63;
                            break;
                        case 1:
                            key = 117;
                            break;
                        case 2:
                            key = 22;
                            break;
                        case 3:
                            key = 61;
                            break;
                        default:
                            key = 88;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                decoded[n] = new String(chars).intern();
            }
            strings = decoded;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(strings[0]);
            sb.append(messageCode);
            sb.append(strings[2]);
            sb.append(codec);
            sb.append(strings[1]);
            sb.append(Arrays.toString(messageClasses));
            sb.append('}');
            return sb.toString();
        }

        /**
         * classes and codec are checked for null, but the code value is stored without any check.
         */
        public Entry(int code, DataCodec<Message> codec, Class... classes) {
            super();
            messageCode = code;
            Debug.checkNotNull(classes);
            messageClasses = classes;
            Debug.checkNotNull(codec);
            this.codec = codec;
        }
    }

    /**
     * Later registrations replace earlier ones for the same code or the same class.
     */
    private final Map<Integer, MessageCodec.Entry> entriesByCode;
    private final Map<Class, MessageCodec.Entry> entriesByClass;
    private final ByteArrayOutputStream readBuffer;
    private final ByteArrayInputStream readStream;
    private final ByteArrayOutputStream writeBuffer;
    private static final String[] strings;

    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 15;
                        break;
                    case 1:
                        key = 56;
                        break;
                    case 2:
                        key = 88;
                        break;
                    case 3:
                        key = 45;
                        break;
                    default:
                        key = 119;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    public MessageCodec(Entry... entries) {
        super();
        entriesByCode = CollectionUtils.newMap();
        entriesByClass = CollectionUtils.newMap();
        readBuffer = new ByteArrayOutputStream();
        // The stream starts out over readBuffer's array; read calls setBuffer after each resize,
        // so it always reads the current array with the current length.
        readStream = new ByteArrayInputStream(readBuffer.getBuffer());
        writeBuffer = new ByteArrayOutputStream();
        set(entries);
    }

    /**
     * Each entry is stored under its code and under every one of its classes, and the same codec
     * instance is returned for chaining.
     */
    public MessageCodec set(Entry... entries) {
        int state = FileOpenFlagFormat.state;
        Entry[] array = entries;
        int length = entries.length;
        int i = 0;

        while (true) {
            if (i < length) {
                Entry entry = array[i];
                if (state != 0)
                    return this;
                entriesByCode.put(entry.messageCode, entry);
                Class[] classes = entry.messageClasses;
                int classCount = classes.length;
                int j = 0;

                while (true) {
                    if (j < classCount) {
                        Class cls = classes[j];
                        entriesByClass.put(cls, entry);
                        ++j;
                        continue;
                    }

                    ++i;
                    break;
                }
                continue;
            }

            return this;
        }
    }

    /**
     * read consumes exactly one frame from the stream: the length prefix plus that many bytes.
     */
    public Message read(InputStream stream) throws IOException {
        // Read the 4-byte message length
        int messageLength = Uint32Codec.readValue(stream);
        // The length is read into a signed int, so values of 2^31 or more come out negative and
        // are rejected; the message shows the unsigned value, for example 2147483648.
        if (messageLength < 0)
            throw new IOException("Invalid message length: " + (messageLength & 0xffffffffL));

        // Read the message body into the buffer
        int messageByteCount = messageLength;
        // The length counts the code byte plus the body, so a length of 5 means one code byte and
        // a 4-byte request id.
        readBuffer.setSize(messageByteCount);
        StreamUtils.readFully(readBuffer.getBuffer(), 0, messageByteCount, stream);
        readStream.setBuffer(readBuffer.getBuffer(), 0, messageByteCount);

        // Read in the immediate byte that defines the messageType
        int messageCode = ByteCodec.readValue(readStream) & 0xff;

        try {
            // The codec reads from readStream, which is bounded to this frame, so it cannot read
            // into the next message on the socket.
            return getEntryByCode(messageCode).codec.read(readStream);
        } catch (EntryNotFoundException e) {
            // For an unregistered code, a request id is taken to follow the code byte, and the
            // rest of the frame is kept as raw bytes.
            int requestId = Uint32Codec.readValue(readStream);
            byte[] data = StreamUtils.readAll(readStream);
            return new UnknownMessage(messageCode, requestId, data);
        }
    }

    public void write(Message message, OutputStream stream) throws IOException {
        int state = FileOpenFlagFormat.state;
        // An unregistered class throws IllegalArgumentException here, before anything reaches the
        // stream.
        Entry entry = getEntryFor(message);

        writeBuffer.clear();
        // The zero is a placeholder, because the length is only known after the body has been
        // encoded.
        Uint32Codec.writeValue(0, writeBuffer);
        ByteCodec.writeValue((byte) entry.messageCode, writeBuffer);
        entry.codec.write(message, writeBuffer);

        // For example, a code byte plus an 8-byte body gives a size of 13 and a content length of
        // 9, since the 4-byte prefix is not counted.
        int messageLength = writeBuffer.getSize();
        int messageContentLength = messageLength - 4;
        // This relies on clear resetting only the size: the real length overwrites the first 4
        // bytes, and setSize brings back the encoded body behind it.
        writeBuffer.clear();
        Uint32Codec.writeValue(messageContentLength, writeBuffer);

        writeBuffer.setSize(messageLength);
        writeBuffer.copyTo(stream);
        // Flushing after each message pushes the whole frame out before write returns.
        stream.flush();
        if (Debug.flag) {
            state++;
            FileOpenFlagFormat.state = state;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(strings[1]);
        sb.append(entriesByCode);
        sb.append(strings[2]);
        sb.append(entriesByClass);
        sb.append('}');
        return sb.toString();
    }

    private Entry getEntryByCode(int code) throws EntryNotFoundException {
        Entry entry = entriesByCode.get(code);
        if (entry == null)
            throw new EntryNotFoundException();
        else
            return entry;
    }

    /**
     * The lookup uses the exact runtime class, not superclasses or interfaces.
     */
    private Entry getEntryFor(Message message) {
        Class clss = message.getClass();
        Entry entry = entriesByClass.get(clss);
        if (entry == null) {
            StringBuilder sb = (new StringBuilder(strings[0]));
            sb.append(clss);
            throw new IllegalArgumentException(sb.toString());

        } else {
            return entry;
        }
    }
}
