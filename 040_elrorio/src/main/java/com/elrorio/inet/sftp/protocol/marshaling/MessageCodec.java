package com.elrorio.inet.sftp.protocol.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.messages.UnknownMessage;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.Checks;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.ByteBufferInputStream;
import com.elrorio.util.io.ExpandableBuffer;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec implements Codec<Message> {

    private final Map<Integer, Entry> entriesByCode = new HashMap<>();

    private final Map<Class, Entry> entriesByClass = new HashMap<>();

    private final ExpandableBuffer readBuffer = new ExpandableBuffer();

    private final ByteBufferInputStream readStream = new ByteBufferInputStream(readBuffer.getBuffer());

    private final ExpandableBuffer writeBuffer = new ExpandableBuffer();

    private static final String[] strings;

    private static final int READ_CHUNK_SIZE = 65536;

    public MessageCodec(Entry... entries) {set(entries);}

    public MessageCodec set(Entry... entries) {
        final int[] tokens = Entry.getTokens();

        for (Entry entry: entries) {
            if (tokens == null)
                return this;

            entriesByCode.put(entry.messageCode, entry);

            for (Class messageClass: entry.messageClasses)
                entriesByClass.put(messageClass, entry);
        }

        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        int messageLen = Uint32Codec.readValue(in);
        if (messageLen < 0) {
            throw new IOException("Invalid message length: " + (messageLen & 0xFFFFFFFFL));
        }

        readMessageBody(messageLen, in);
        readStream.reset(readBuffer.getBuffer(), 0, messageLen);

        final int messageCode = ByteCodec.readByte(readStream) & 0xFF;
        final Entry entry = entryForCode(messageCode);

        if(entry != null) {
            final Message message = entry.codec.read(readStream);
            if (Message.shouldResetTokens()) {
                Entry.setTokens(new int[1]);
            }
            return message;
        } else {
            final int len = Uint32Codec.readValue(readStream);
            final byte[] data = StreamUtils.readAllBytes(readStream);

            return new UnknownMessage(messageCode, len, data);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        Entry entry = entryForMessage(message);

        // Reserve the length prefix, then patch it in once the body size is known
        writeBuffer.reset();
        Uint32Codec.writeValue(0, writeBuffer);
        ByteCodec.writeByte((byte) entry.messageCode, writeBuffer);
        entry.codec.write(message, writeBuffer);

        int len = writeBuffer.size();
        final int[] tokens = Entry.getTokens();

        writeBuffer.reset();
        Uint32Codec.writeValue(len - 4, writeBuffer);
        writeBuffer.setLength(len);

        writeBuffer.writeTo(out);
        out.flush();

        if (tokens == null) {
            Message.enabled = Message.enabled;
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(strings[1]).append(entriesByCode);
        buf.append(strings[2]).append(entriesByClass);
        buf.append('}');
        return buf.toString();
    }

    private void readMessageBody(int messageLen, InputStream in) throws IOException {
        readBuffer.setLength(0);
        int offset = 0;
        while (offset < messageLen) {
            int count = Math.min(READ_CHUNK_SIZE, messageLen - offset);
            readBuffer.setLength(offset + count);
            StreamUtils.readFully(readBuffer.getBuffer(), offset, count, in);
            offset += count;
        }
    }

    private Entry entryForCode(int messageCode) {return entriesByCode.get(messageCode);}

    private Entry entryForMessage(Message message) {
        final int[] tokens = Entry.getTokens();

        final Class messageClass = message.getClass();
        Entry entry = entriesByClass.get(messageClass);
        if (tokens != null && entry == null) {
            throw new IllegalArgumentException(String.format(strings[0], messageClass));
        }

        return entry;
    }

    public static class Entry {

        public final int messageCode;

        public final Codec<Message> codec;

        public final Class[] messageClasses;

        private static int[] tokens;

        private static final String[] strings;

        static {
            // Decodes the packed string table
            final String[] decoded = new String[3];
            final int[] initialTokens = new int[5];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            setTokens(initialTokens);
            char chunkLength = '\b';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                int seed = 123;
                for (int k = 0; k < chars.length; k++) {
                    int key;
                    switch (k % 7) {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 15;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 96;
                        break;
                    case 4:
                        key = 88;
                        break;
                    case 5:
                        key = 75;
                        break;
                    default:
                        key = 32;
                        break;
                    }
                    chars[k] = (char) (chars[k] ^ (seed ^ key));
                }
                decoded[count++] = new String(chars).intern();
                if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue;
                }
                break;
            }
            strings = decoded;
        }

        public Entry(final int messageCode, final Codec<Message> codec, final Class... messageClasses) {
            this.messageCode = messageCode;
            Checks.checkNotNull(messageClasses);
            this.messageClasses = messageClasses;
            Checks.checkNotNull(codec);
            this.codec = codec;
        }

        @Override
        public String toString() {
            StringBuilder buf = new StringBuilder();
            buf.append(strings[2]).append(messageCode);
            buf.append(strings[0]).append(codec);
            buf.append(strings[1]).append(Arrays.toString(messageClasses));
            buf.append('}');
            return buf.toString();
        }

        public static void setTokens(int[] tokens) {
            Entry.tokens = tokens;
        }

        public static int[] getTokens() {
            return tokens;
        }
    }

    static {
        // Decodes the packed string table
        final String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0018';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int seed = 90;
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 7) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 24;
                    break;
                case 4:
                    key = 101;
                    break;
                case 5:
                    key = 57;
                    break;
                default:
                    key = 12;
                    break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
