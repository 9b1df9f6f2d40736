package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedReply;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedReplyRaw;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.Checks;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInput;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshFxpExtendedReplyCodec implements Codec<Message> {

    private final Map<Class, Entry> entriesByClass = new HashMap<>();

    private static final String MISSING_ENTRY_MESSAGE;

    static {
        // decodes the stored message text
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 24;
                    break;
                case 4:
                    key = 18;
                    break;
                case 5:
                    key = 102;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (75 ^ key));
        }
        MISSING_ENTRY_MESSAGE = new String(chars).intern();
    }

    public SshFxpExtendedReplyCodec(Entry... entries) {
        set(entries);
    }

    public SshFxpExtendedReplyCodec set(Entry... entries) {
        for (Entry entry : entries) {
            entriesByClass.put(entry.messageClass, entry);
        }
        return this;
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        int id = Uint32Codec.readValue(stream);
        byte[] data = StreamUtils.readAllBytes(stream);
        return new SshFxpExtendedReplyRaw(id, data);
    }

    public <M extends SshFxpExtendedReply> M convert(SshFxpExtendedReplyRaw message, Class<M> type) throws IOException {
        ByteArrayInput input = new ByteArrayInput(message.data);
        Entry entry = entryForClass(type);
        return (M) entry.codec.read(input, message.id);
    }

    @Override
    public void write(Message aMessage, OutputStream outputStream) throws IOException {
        SshFxpExtendedReply reply = (SshFxpExtendedReply) aMessage;
        Entry entry = entryFor(reply);
        Uint32Codec.writeValue(reply.id, outputStream);
        entry.codec.write(reply, outputStream);
    }

    private Entry entryFor(SshFxpExtendedReply reply) {
        return entryForClass(reply.getClass());
    }

    private Entry entryForClass(Class messageClass) {
        Entry entry = entriesByClass.get(messageClass);
        if (entry == null) {
            throw new IllegalArgumentException(MISSING_ENTRY_MESSAGE + messageClass);
        }
        return entry;
    }

    public interface TypeCodec {

        SshFxpExtendedReply read(InputStream inputStream, int id) throws IOException;

        void write(SshFxpExtendedReply message, OutputStream outputStream) throws IOException;
    }

    public static class Entry {

        public final TypeCodec codec;

        public final Class messageClass;

        private static final String[] TO_STRING_PARTS;

        static {
            // decodes the stored text parts; each part after the first is preceded by its length
            String[] parts = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            int chunkLength = 13;
            int index = -1;
            while (true) {
                index++;
                char[] chars = packed.substring(index, index + chunkLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 110;
                            break;
                        case 1:
                            key = 16;
                            break;
                        case 2:
                            key = 126;
                            break;
                        case 3:
                            key = 5;
                            break;
                        case 4:
                            key = 72;
                            break;
                        case 5:
                            key = 40;
                            break;
                        default:
                            key = 56;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (47 ^ key));
                }
                parts[count++] = new String(chars).intern();
                if ((index += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(index);
                    continue;
                }
                break;
            }
            TO_STRING_PARTS = parts;
        }

        public Entry(TypeCodec codec, Class messageClass) {
            Checks.checkNotNull(codec);
            this.codec = codec;
            Checks.checkNotNull(messageClass);
            this.messageClass = messageClass;
        }

        @Override
        public String toString() {
            return TO_STRING_PARTS[0] + codec + TO_STRING_PARTS[1] + messageClass + '}';
        }
    }
}
