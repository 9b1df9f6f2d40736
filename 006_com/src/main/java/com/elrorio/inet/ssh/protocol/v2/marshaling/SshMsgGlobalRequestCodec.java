package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"rawtypes"})
public class SshMsgGlobalRequestCodec implements DataCodec<Message> {

    private final Map<String, Entry> entriesByName = new HashMap<String, Entry>();
    private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();
    private static final String[] lookupStrings;

    static {
        String[] strings = new String[4];
        int index = decodeStrings("", '\u001a', 91, new int[]{20, 106, 117, 83, 48, 77, 5}, strings, 0);
        decodeStrings("", '\u0015', 62, new int[]{20, 106, 117, 83, 48, 77, 5}, strings, index);
        lookupStrings = strings;
    }

    public SshMsgGlobalRequestCodec(Entry... entries) {
        set(entries);
    }

    public SshMsgGlobalRequestCodec set(Entry... entries) {
        for (Entry entry : entries) {
            entriesByName.put(entry.requestName, entry);
            for (Class c : entry.messageClasses) {
                entriesByClass.put(c, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        String requestName = StringCodec.readUsAsciiValue(in);
        boolean wantReply = BooleanCodec.readValue(in);
        try {
            return findByRequestName(requestName).codec.read(in, wantReply);
        } catch (Exception ex) {
            return new SshMsgGlobalRequestUnknown(requestName, wantReply, IoUtils.readAll(in));
        }
    }

    @Override
    public void write(Message value, OutputStream out) throws IOException {
        SshMsgGlobalRequest msg = (SshMsgGlobalRequest) value;
        SshMsgGlobalRequestCodec.Entry entry = findByMessage(msg);
        StringCodec.writeUsAsciiValue(entry.requestName, out);
        BooleanCodec.writeValue(msg.wantReply, out);
        entry.codec.write(msg, out);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = lookupStrings;
        return builder.append(strings[3]).append(entriesByName).append(strings[1]).append(entriesByClass).append('}').toString();
    }

    private SshMsgGlobalRequestCodec.Entry findByRequestName(String requestName) {
        SshMsgGlobalRequestCodec.Entry entry = entriesByName.get(requestName);
        try {
            if (entry == null) {
                throw new IllegalArgumentException(lookupStrings[0] + requestName);
            }
            return entry;
        } catch (IllegalArgumentException ex) {
            throw passThrough(ex);
        }
    }

    private SshMsgGlobalRequestCodec.Entry findByMessage(SshMsgGlobalRequest msg) {
        SshMsgGlobalRequestCodec.Entry entry = entriesByClass.get(msg.getClass());
        try {
            if (entry == null) {
                throw new IllegalArgumentException(lookupStrings[2] + msg.getClass());
            }
            return entry;
        } catch (IllegalArgumentException ex) {
            throw passThrough(ex);
        }
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    // Splits the encoded text into length-prefixed chunks and XOR-decodes each chunk into the target array
    private static int decodeStrings(String encoded, int firstLength, int key, int[] mask, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }

    public interface RequestCodec {
        SshMsgGlobalRequest read(InputStream in, boolean wantReply) throws IOException;

        void write(SshMsgGlobalRequest msg, OutputStream out) throws IOException;
    }

    public static class Entry {

        public final String requestName;
        public final SshMsgGlobalRequestCodec.RequestCodec codec;
        public final Class[] messageClasses;
        private static final String[] lookupStrings;

        static {
            String[] strings = new String[3];
            decodeStrings("", '\u0014', 3, new int[]{49, 29, 13, 37, 9, 47, 33}, strings, 0);
            lookupStrings = strings;
        }

        public Entry(String requestName, SshMsgGlobalRequestCodec.RequestCodec codec, Class... messageClasses) {
            Parameters.assertNotNull(requestName);
            this.requestName = requestName;
            Parameters.assertNotNull(codec);
            this.codec = codec;
            Parameters.assertNotNull(messageClasses);
            this.messageClasses = messageClasses;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            String[] strings = Entry.lookupStrings;
            return builder.append(strings[0]).append(requestName).append('\'').append(strings[2]).append(codec).append(strings[1]).append(Arrays.toString(messageClasses)).append('}').toString();
        }
    }
}
