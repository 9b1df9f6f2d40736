package com.elrorio.inet.proxy.socks.protocol.v4.marshaling;

import com.elrorio.inet.proxy.socks.protocol.v4.messages.CommandRequest;
import com.elrorio.inet.proxy.socks.protocol.v4.messages.Message;
import com.elrorio.util.Checks;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.codecs.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CommandRequestCodec implements Codec<Message> {
    private static final int version = 4;

    private final Map<Integer, Entry> entriesByCode = new HashMap<Integer, Entry>();
    private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();

    public CommandRequestCodec(Entry... entrys) {
        set(entrys);
    }

    public CommandRequestCodec set(Entry... entrys) {
        for (Entry entry : entrys) {
            entriesByCode.put(entry.code, entry);
            entriesByClass.put(entry.messageClass, entry);
        }
        return this;
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        checkVersion(ByteCodec.readValue(stream) & 0xFF);
        return findEntryByCode(ByteCodec.readValue(stream) & 0xFF).codec.read(stream);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        CommandRequest request = (CommandRequest) message;
        ByteCodec.writeValue((byte) version, stream);
        Entry entry = findEntryByClass(request);
        ByteCodec.writeValue((byte) entry.code, stream);
        entry.codec.write(request, stream);
    }

    private Entry findEntryByCode(final int code) throws IOException {
        Entry entry = entriesByCode.get(code);
        if (entry == null) {
            throw new IOException(errorMessages[1] + code);
        }
        return entry;
    }

    private Entry findEntryByClass(final CommandRequest request) {
        Entry entry = entriesByClass.get(request.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(errorMessages[2] + request.getClass());
        }
        return entry;
    }

    private void checkVersion(int version) throws IOException {
        if (version != CommandRequestCodec.version) {
            throw new IOException(errorMessages[0] + version);
        }
    }
    

    public static class Entry {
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
            final StringBuilder sb = new StringBuilder();
            sb.append(labels[2]).append(code);
            sb.append(labels[0]).append(messageClass);
            sb.append(labels[1]).append(codec);
            sb.append('}');
            return sb.toString();
        }

        private static final String[] labels;

        // decodes the packed label strings
        static {
            String[] decoded = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            char partLength = '\u000f';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + partLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int key;
                    switch (j % 7) {
                        case 0:
                            key = 74;
                            break;
                        case 1:
                            key = 20;
                            break;
                        case 2:
                            key = 48;
                            break;
                        case 3:
                            key = 81;
                            break;
                        case 4:
                            key = 31;
                            break;
                        case 5:
                            key = 94;
                            break;
                        default:
                            key = 121;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (32 ^ key));
                }
                decoded[count++] = new String(chars).intern();
                if ((offset += partLength) < packedLength) {
                    partLength = packed.charAt(offset);
                    continue;
                }
                labels = decoded;
                break;
            }
        }
    }
    
    private static final String[] errorMessages;

    // decodes the packed error message strings
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u001d';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 115;
                        break;
                    case 4:
                        key = 75;
                        break;
                    case 5:
                        key = 49;
                        break;
                    default:
                        key = 27;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (103 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            errorMessages = decoded;
            break;
        }
    }

}
