package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ArgumentChecks;
import com.elrorio.ReadableCodec;
import com.elrorio.SliceInputStream;
import com.elrorio.StreamUtils;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedReply;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedReplyRaw;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshFxpExtendedReplyCodec implements ReadableCodec<Message> {

    private final Map<Class, Entry> codecs = new HashMap<Class, Entry>();

    public SshFxpExtendedReplyCodec(Entry... entries) {
        set(entries);
    }

    public SshFxpExtendedReplyCodec set(Entry... entries) {
        for (Entry entry : entries) {
            codecs.put(entry.messageClass, entry);
        }
        return this;
    }

    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        byte[] data = StreamUtils.readAllBytes(is);
        return new SshFxpExtendedReplyRaw(id, data);
    }

    public <M extends SshFxpExtendedReply> M convert(SshFxpExtendedReplyRaw src, Class<M> clazz) throws IOException {
        InputStream is = new SliceInputStream(src.data);
        return (M) findEntry(clazz).codec.read(is, src.id);
    }

    @Override
    public void write(Message src, OutputStream os) throws IOException {
        SshFxpExtendedReply reply = (SshFxpExtendedReply) src;
        Entry entry = findEntry(reply);
        Uint32Codec.writeValue(reply.id, os);
        entry.codec.write(reply, os);
    }

    private Entry findEntry(SshFxpExtendedReply msg) {
        return findEntry(msg.getClass());
    }

    private Entry findEntry(Class clazz) {
        Entry entry = codecs.get(clazz);
        if (entry == null) {
            throw new IllegalArgumentException(prefix + clazz);
        }
        return entry;
    }

    public static class Entry {

        public final TypeCodec codec;
        public final Class messageClass;

        public Entry(TypeCodec codec, Class messageClass) {
            ArgumentChecks.requireNonNull(codec);
            this.codec = codec;
            ArgumentChecks.requireNonNull(messageClass);
            this.messageClass = messageClass;
        }

        @Override
        public String toString() {
            return parts[1] + codec + parts[0] + messageClass + '}';
        }

        private static final String[] parts;

        // single-character strings get an extra mask before decoding
        private static char[] unmask(String string) {
            char chars[] = string.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x61;
            }
            return chars;
        }

        // decodes the chars in place with a repeating 7-value key combined with the given key
        private static String decrypt(int key, char[] chars) {
            for (int i = 0; chars.length > i; i++) {
                chars[i] ^= key ^ (i % 7 == 0 ? 0xC : i % 7 == 1 ? 0x41 : i % 7 == 2 ? 0x72 : i % 7 == 3 ? 0x29 : i % 7 == 4 ? 0x55 : i % 7 == 5 ? 0x6F : 0x61);
            }
            return new String(chars).intern();
        }

        static {
            // the packed string holds length-prefixed segments; the first length is fixed
            String[] texts = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char segmentLength = '\u0011';
            int offset = -1;
            while (true) {
                offset++;
                String text = decrypt(88, unmask(packed.substring(offset, offset + segmentLength)));
                texts[count++] = text;
                if ((offset += segmentLength) >= packedLength) {
                    break;
                }
                segmentLength = packed.charAt(offset);
            }
            parts = texts;
        }
    }

    public static interface TypeCodec {

        SshFxpExtendedReply read(InputStream is, int id) throws IOException;

        void write(SshFxpExtendedReply src, OutputStream os) throws IOException;

    }

    private static final String prefix;

    // single-character strings get an extra mask before decoding
    private static char[] unmask(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    // decodes the chars in place with a repeating 7-value key combined with the given key
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            chars[i] ^= key ^ (i % 7 == 0 ? 0x27 : i % 7 == 1 ? 0x58 : i % 7 == 2 ? 0x53 : i % 7 == 3 ? 0x4a : i % 7 == 4 ? 0x3b : i % 7 == 5 ? 0x5C : 0x18);
        }
        return new String(chars).intern();
    }

    static {
        prefix = decrypt(0x22, unmask(""));
    }
}
