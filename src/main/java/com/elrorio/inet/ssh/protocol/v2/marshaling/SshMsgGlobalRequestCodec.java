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

public class SshMsgGlobalRequestCodec implements DataCodec<Message> {

    private final Map<String, Entry> entriesByName;
    private final Map<Class, Entry> entriesByClass;

    public SshMsgGlobalRequestCodec(Entry... entries) {
        entriesByName = new HashMap();
        entriesByClass = new HashMap();

        set(entries);
    }

    public SshMsgGlobalRequestCodec set(Entry ... entries) {

        for (Entry entry : entries) {

            entriesByName.put(entry.requestName, entry);

            for (Class clazz : entry.messageClasses) {
                entriesByClass.put(clazz, entry);
            }
        }

        return this;
    }

    public Message read(InputStream in) throws IOException {
        String requestName = StringCodec.readUsAsciiValue(in);
        boolean wantReply = BooleanCodec.readValue(in);

        try {
            Entry entry = findEntry(requestName);
            return entry.codec.read(in, wantReply);
        } catch (Exception e) {
            // can't find entry, or failed to parse request properties properly
            byte[] requestProperties = IoUtils.readAll(in);
            return new SshMsgGlobalRequestUnknown(requestName, wantReply, requestProperties);
        }
    }

    public void write(Message msg, OutputStream out) throws IOException {
        SshMsgGlobalRequest gr = (SshMsgGlobalRequest) msg;

        Entry entry = findEntryForMessage(gr);

        // write request name
        StringCodec.writeUsAsciiValue(entry.requestName, out);

        // write want reply
        BooleanCodec.writeValue(gr.wantReply, out);

        // write request properties
        entry.codec.write(gr, out);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(messageStrings[0]);
        sb.append(entriesByName);
        sb.append(messageStrings[1]);
        sb.append(entriesByClass);
        sb.append('}');
        return sb.toString();
    }

    private Entry findEntry(String requestName) {
        Entry entry = entriesByName.get(requestName);
        if (entry == null) {
            throw new IllegalArgumentException(messageStrings[2] + requestName);
        }
        return entry;
    }

    private Entry findEntryForMessage(SshMsgGlobalRequest gr) {
        Entry entry = entriesByClass.get(gr.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(messageStrings[3] + gr.getClass());
        }
        return entry;
    }

    public static class Entry {

        public final String requestName;
        public final RequestCodec codec;
        public final Class[] messageClasses;

        private static final String[] entryStrings;

        // decodes the encoded string table
        static {
            String[] decoded = new String[3];
            int count = 0;
            String encoded = "";
            int encodedLength = ""
                    .length();
            char chunkLength = '\u0011';
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 104;
                            break;
                        case 1:
                            mask = 65;
                            break;
                        case 2:
                            mask = 81;
                            break;
                        case 3:
                            mask = 36;
                            break;
                        case 4:
                            mask = 97;
                            break;
                        case 5:
                            mask = 102;
                            break;
                        default:
                            mask = 1;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (49 ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(position);
                    continue;
                }
                entryStrings = decoded;
                break;
            }
        }

        public Entry(String requestName, RequestCodec codec, Class... messageClasses) {
            Parameters.assertNotNull(requestName);
            this.requestName = requestName;
            Parameters.assertNotNull(codec);
            this.codec = codec;
            Parameters.assertNotNull(messageClasses);
            this.messageClasses = messageClasses;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(entryStrings[2]);
            sb.append(requestName);
            sb.append('\'');
            sb.append(entryStrings[1]);
            sb.append(codec);
            sb.append(entryStrings[0]);
            sb.append(Arrays.toString(messageClasses));
            sb.append('}');
            return sb.toString();
        }
    }

    public static interface RequestCodec {

        SshMsgGlobalRequest read(InputStream in, boolean wantReply) throws IOException;

        void write(SshMsgGlobalRequest msg, OutputStream out) throws IOException;
    }



    private static final String[] messageStrings;

    // decodes the encoded string table, held in two segments
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = ')';
        int position = -1;
        outer:
        while (true) {
            int key = 32;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 90;
                            break;
                        case 1:
                            mask = 90;
                            break;
                        case 2:
                            mask = 93;
                            break;
                        case 3:
                            mask = 108;
                            break;
                        case 4:
                            mask = 119;
                            break;
                        case 5:
                            mask = 13;
                            break;
                        default:
                            mask = 57;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        messageStrings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = ""
                                .length();
                        chunkLength = '\u001a';
                        position = -1;
                        break;
                }
                key = 20;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                phase = 0;
            }
        }
    }
}
