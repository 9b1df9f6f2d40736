package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.BooleanCodec;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.Serializer;
import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SshMsgGlobalRequestCodec implements Serializer<Message> {

    private final Map<String, Entry> entriesByName = new HashMap<String, Entry>();
    private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();
    private static final String[] strings = new String[] {decode(encodeKey("")),
            decode(encodeKey("")), decode(encodeKey("")),
            decode(encodeKey(""))};

    public SshMsgGlobalRequestCodec(Entry... entries) {
        this.set(entries);
    }

    public SshMsgGlobalRequestCodec set(Entry... entries) {
        for (Entry entry : entries) {
            this.entriesByName.put(entry.requestName, entry);
            for (Class messageClass : entry.messageClasses) {
                this.entriesByClass.put(messageClass, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        String requestName = StringCodec.readUsAsciiValue(stream);
        boolean wantReply = BooleanCodec.readValue(stream);
        try {
            return this.findEntryByName(requestName).codec.read(stream, wantReply);
        } catch (IllegalArgumentException e) {
            byte[] remainingData = StreamUtils.readAllBytes(stream);
            return new SshMsgGlobalRequestUnknown(requestName, wantReply, remainingData);
        }
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshMsgGlobalRequest request = (SshMsgGlobalRequest) message;
        Entry entry = this.findEntryByMessage(request);
        StringCodec.writeUsAsciiValue(entry.requestName, stream);
        BooleanCodec.writeValue(request.wantReply, stream);
        entry.codec.write(request, stream);
    }

    @Override
    public String toString() {
        return strings[1] + this.entriesByName + strings[0] + this.entriesByClass + '}';
    }

    private Entry findEntryByName(String name) {
        Entry entry = this.entriesByName.get(name);
        if (entry == null) {
            throw new IllegalArgumentException(strings[3] + name);
        }
        return entry;
    }

    private Entry findEntryByMessage(SshMsgGlobalRequest message) {
        Entry entry = this.entriesByClass.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(strings[2] + message.getClass());
        }
        return entry;
    }

    private static char[] encodeKey(String key) {
        char[] data = key.toCharArray();
        if (data.length < 2) {
            char c = data[0];
            c = (char)(c ^ 0x15);
            data[0] = (char)c;
            return data;
        }
        return data;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] data) {
        for (int i = 0; i < data.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 21;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }

    public static class Entry {

        public final String requestName;
        public final RequestCodec codec;
        public final Class[] messageClasses;
        private static final String[] strings = new String[] {decode(encodeKey("")),
                decode(encodeKey("")), decode(encodeKey(""))};

        public Entry(String requestName, RequestCodec codec, Class... messageClasses) {
            Preconditions.checkNotNull((Object) requestName);
            this.requestName = requestName;
            Preconditions.checkNotNull(codec);
            this.codec = codec;
            Preconditions.checkNotNull(messageClasses);
            this.messageClasses = messageClasses;
        }

        @Override
        public String toString() {
            return strings[1] + this.requestName + '\'' + strings[2] + this.codec + strings[0] + Arrays.toString(this.messageClasses) + '}';
        }

        private static char[] encodeKey(String key) {
            char[] data = key.toCharArray();
            if (data.length < 2) {
                char c = data[0];
                c = (char)(c ^ 0x77);
                data[0] = (char)c;
                return data;
            }
            return data;
        }

        // XORs each character with a repeating five-value key
        private static String decode(char[] data) {
            for (int i = 0; i < data.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 48;
                        break;
                    case 1:
                        key = 116;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 71;
                        break;
                    default:
                        key = 119;
                        break;
                }
                data[i] = (char) (data[i] ^ key);
            }
            return new String(data).intern();
        }
    }

    public static interface RequestCodec {

        public SshMsgGlobalRequest read(InputStream stream, boolean wantReply) throws IOException;

        public void write(SshMsgGlobalRequest request, OutputStream stream) throws IOException;
    }
}
