package com.elrorio.inet.proxy.socks.protocol.v5.marshaling;

import com.elrorio.inet.proxy.socks.protocol.v5.messages.CommandRequest;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import com.elrorio.util.Checks;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.binary.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A codec for reading and writing instances of type {@link CommandRequest}.
 */
public class CommandRequestCodec extends BaseCodec {

    private static final String[] TEXTS;

    // Decodes the packed error texts.
    static {
        String packed = "";
        String[] decoded = new String[2];
        int[] mask = {125, 108, 24, 89, 21, 75, 91};
        int count = 0;
        int segmentLength = '\u0015';
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (77 ^ mask[k % 7]));
            }
            decoded[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(index);
        }
        TEXTS = decoded;
    }

    private final Map<Integer, Entry> entriesByCode;
    private final Map<Class, Entry> entriesByMessageClass;

    public CommandRequestCodec(Entry... entries) {
        entriesByCode = new HashMap<Integer, Entry>();
        entriesByMessageClass = new HashMap<Class, Entry>();
        set(entries);
    }

    public CommandRequestCodec set(Entry... entries) {
        for (Entry entry : entries) {
            entriesByCode.put(entry.code, entry);
            entriesByMessageClass.put(entry.messageClass, entry);
        }
        return this;
    }

    @Override
    public Message read(InputStream is) throws IOException {
        int version = ByteCodec.readValue(is) & 0xff;
        assertVersionSupported(version);

        int command = ByteCodec.readValue(is) & 0xff;

        int reserved = ByteCodec.readValue(is) & 0xff;

        return entryForCode(command).codec.read(is);
    }

    @Override
    public void write(Message m, OutputStream os) throws IOException {
        CommandRequest request = (CommandRequest) m;
        ByteCodec.writeValue((byte) 5, os);
        Entry entry = entryForMessage(request);

        ByteCodec.writeValue((byte) entry.code, os);
        ByteCodec.writeValue((byte) 0, os);
        entry.codec.write(request, os);
    }

    private Entry entryForCode(int code) throws IOException {
        Entry entry = entriesByCode.get(code);
        if (entry == null) {
            throw new IOException(TEXTS[1] + code);
        }
        return entry;
    }

    private Entry entryForMessage(CommandRequest m) {
        Entry entry = entriesByMessageClass.get(m.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(TEXTS[0] + m.getClass());
        }
        return entry;
    }

    public static class Entry {
        private static final String[] TEXTS;

        // Decodes the packed toString texts.
        static {
            String packed = "";
            String[] decoded = new String[3];
            int[] mask = {73, 14, 32, 32, 74, 80, 43};
            int count = 0;
            int segmentLength = '\f';
            int index = -1;
            while (true) {
                index++;
                char[] chars = packed.substring(index, index + segmentLength).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    chars[k] = (char) (chars[k] ^ (108 ^ mask[k % 7]));
                }
                decoded[count++] = new String(chars).intern();
                index += segmentLength;
                if (index >= packed.length()) {
                    break;
                }
                segmentLength = packed.charAt(index);
            }
            TEXTS = decoded;
        }

        public final int code;
        public final Class messageClass;
        public final Codec<Message> codec;

        public Entry(int code, Class messageClass, Codec<Message> codec) {
            this.code = code;
            Checks.checkNotNull(messageClass);
            this.messageClass = messageClass;
            Checks.checkNotNull(codec);
            this.codec = codec;
        }

        @Override
        public String toString() {
            return TEXTS[0] + code +
                   TEXTS[1] + messageClass +
                   TEXTS[2] + codec +
                   '}';
        }
    }
}
