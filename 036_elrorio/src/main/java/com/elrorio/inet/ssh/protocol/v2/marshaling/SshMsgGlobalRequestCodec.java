package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.BooleanIO;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SshMsgGlobalRequestCodec implements DataCodec<Message> {

    private final Map<String, Entry> entriesByName = new HashMap<String, Entry>();
    private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();
    private static final String[] strings;

    // decodes the obfuscated message strings
    static {
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 9;
                        break;
                    case 3:
                        key = 3;
                        break;
                    default:
                        key = 125;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
    }

    public SshMsgGlobalRequestCodec(Entry... entrys) {
        set(entrys);
    }

    public SshMsgGlobalRequestCodec set(Entry... entrys) {
        for (Entry entry : entrys) {
            entriesByName.put(entry.requestName, entry);
            for (Class c : entry.messageClasses) {
                entriesByClass.put(c, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        String requestName = StringCodec.readUsAsciiValue(stream);
        boolean wantReply = BooleanIO.readValue(stream);
        try {
            Entry entry = findEntryByName(requestName);
            return entry.codec.read(stream, wantReply);
        } catch (IllegalArgumentException e) {
            byte[] data = IoUtils.readAll(stream);
            return new SshMsgGlobalRequestUnknown(requestName, wantReply, data);
        }
    }

    @Override
    public void write(Message data, OutputStream stream) throws IOException {
        SshMsgGlobalRequest msgGlobalRequest = (SshMsgGlobalRequest) data;
        Entry entry = findEntryByRequest(msgGlobalRequest);
        StringCodec.writeUsAsciiValue(entry.requestName, stream);
        BooleanIO.writeValue(msgGlobalRequest.wantReply, stream);
        entry.codec.write(msgGlobalRequest, stream);
    }

    @Override
    public String toString() {
        String[] strings = SshMsgGlobalRequestCodec.strings;
        return strings[1] + entriesByName + strings[0] + entriesByClass + '}';
    }

    private Entry findEntryByName(String requestName) {
        Entry entry = entriesByName.get(requestName);
        if (entry == null) {
            String[] strings = SshMsgGlobalRequestCodec.strings;
            throw new IllegalArgumentException(strings[3] + requestName);
        }
        return entry;
    }

    private Entry findEntryByRequest(SshMsgGlobalRequest request) {
        Entry entry = entriesByClass.get(request.getClass());
        if (entry == null) {
            String[] strings = SshMsgGlobalRequestCodec.strings;
            throw new IllegalArgumentException(strings[2] + request.getClass());
        }
        return entry;
    }

    public static interface RequestCodec {

        public SshMsgGlobalRequest read(InputStream stream, boolean wantReply) throws IOException;
        public void write(SshMsgGlobalRequest data, OutputStream stream) throws IOException;

    }

    public static class Entry {

        public final String requestName;
        public final RequestCodec codec;
        public final Class[] messageClasses;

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
            String[] strings = Entry.strings;
            return strings[1] + requestName + '\'' + strings[0] + codec + strings[2] + Arrays.toString(messageClasses) + '}';
        }

        private static final String[] strings;

        // decodes the obfuscated message strings
        static {
            String[] encoded = {"", "", ""};
            String[] decoded = new String[encoded.length];
            for (int i = 0; i < encoded.length; i++) {
                char[] chars = encoded[i].toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int key;
                    switch (j % 5) {
                        case 0:
                            key = 123;
                            break;
                        case 1:
                            key = 42;
                            break;
                        case 2:
                            key = 7;
                            break;
                        case 3:
                            key = 64;
                            break;
                        default:
                            key = 104;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ key);
                }
                decoded[i] = new String(chars).intern();
            }
            strings = decoded;
        }

    }

}
