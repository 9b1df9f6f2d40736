package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.BooleanCodec;
import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.StreamUtils;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SshMsgGlobalRequestCodec implements ReadableCodec<Message> {

    private final Map<String, Entry> entriesByName;
    private final Map<Class, Entry> entriesByClass;
    private static final String[] STRINGS;

    // Decodes the obfuscated texts used in toString and in error messages.
    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u001a';
        int position = -1;
        outer: while (true) {
            int key = 109;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                String text = decode(key, toChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[index++] = text;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = text;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = ""
                                .length();
                        chunkLength = '\u0015';
                        position = -1;
                        break;
                }
                key = 70;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                phase = 0;
            }
        }
    }

    public SshMsgGlobalRequestCodec(Entry... entries) {
        entriesByName = new HashMap<String, Entry>();
        entriesByClass = new HashMap<Class, Entry>();

        set(entries);
    }

    public SshMsgGlobalRequestCodec set(Entry... entries) {
        for (Entry entry : entries) {
            entriesByName.put(entry.requestName, entry);
            for (Class messageClass : entry.messageClasses) {
                entriesByClass.put(messageClass, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream inputStream) throws IOException {
        String requestName = StringCodec.readUsAsciiValue(inputStream);
        boolean wantReply = BooleanCodec.readBoolean(inputStream);
        try {
            RequestCodec requestCodec = findEntryByName(requestName).codec;
            return requestCodec.read(inputStream, wantReply);
        } catch (IllegalArgumentException e) {
            byte[] data = StreamUtils.readAllBytes(inputStream);
            return new SshMsgGlobalRequestUnknown(requestName, wantReply, data);
        }
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshMsgGlobalRequest request = (SshMsgGlobalRequest) message;

        Entry entry = findEntryByMessage(request);
        StringCodec.writeUsAsciiValue(entry.requestName, outputStream);
        BooleanCodec.writeBoolean(request.wantReply, outputStream);
        entry.codec.write(request, outputStream);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[1]).append(entriesByName).append(STRINGS[3]).append(entriesByClass)
                .append('}').toString();
    }

    private Entry findEntryByName(String name) {
        Entry entry = entriesByName.get(name);

        if (entry == null) {
            throw new IllegalArgumentException(STRINGS[0] + name);
        }

        return entry;
    }

    private Entry findEntryByMessage(SshMsgGlobalRequest message) {
        Entry entry = entriesByClass.get(message.getClass());

        if (entry == null) {
            throw new IllegalArgumentException(STRINGS[2] + message.getClass());
        }
        return entry;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static class Entry {

        public final String requestName;
        public final RequestCodec codec;
        public final Class[] messageClasses;
        private static final String[] STRINGS;

        // Decodes the obfuscated texts used in toString.
        static {
            String[] decoded = new String[3];
            int index = 0;
            String encoded = "";
            int encodedLength = ""
                    .length();
            char chunkLength = '\u0014';
            int position = -1;
            while (true) {
                position++;
                String text = decode(124, toChars(encoded.substring(position, position + chunkLength)));
                decoded[index++] = text;
                if ((position += chunkLength) >= encodedLength) {
                    break;
                }
                chunkLength = encoded.charAt(position);
            }
            STRINGS = decoded;
        }

        public Entry(String requestName, RequestCodec codec, Class... messageClasses) {
            Preconditions.requireNonNull((Object) requestName);
            this.requestName = requestName;
            Preconditions.requireNonNull(codec);
            this.codec = codec;
            Preconditions.requireNonNull(messageClasses);
            this.messageClasses = messageClasses;
        }

        @Override
        public String toString() {
            return new StringBuilder().append(STRINGS[0]).append(requestName).append('\'').append(STRINGS[1])
                    .append(codec).append(STRINGS[2]).append(Arrays.toString(messageClasses)).append('}').toString();
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x78;
            }
            return chars;
        }

        private static String decode(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }
    }

    public interface RequestCodec {
        void write(SshMsgGlobalRequest message, OutputStream outputStream) throws IOException;

        SshMsgGlobalRequest read(InputStream inputStream, boolean wantReply) throws IOException;
    }
}
