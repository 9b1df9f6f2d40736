package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestUnknown;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SshMsgUserAuthRequestCodec implements DataCodec<Message> {
    public static class Entry {
        public final String method;
        public final MethodCodec codec;
        public final Class[] messageClasses;
        private static final String[] STRINGS;

        public Entry( String method, MethodCodec codec, Class... messageClasses) {
            Parameters.assertNotNull( method);
            this.method = method;
            Parameters.assertNotNull( codec);
            this.codec = codec;
            Parameters.assertNotNull( messageClasses);
            this.messageClasses = messageClasses;
        }

        @Override
        public String toString() {
            return STRINGS[2] + method + '\'' + STRINGS[0] + codec + STRINGS[1] + Arrays.toString( messageClasses) + '}';
        }

        // Decodes the encoded text table; each segment is prefixed by its length.
        static {
            String[] decoded = new String[3];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            int segmentLength = 8;
            int position = -1;

            while (true) {
                position++;
                char[] chars = data.substring(position, position + segmentLength).toCharArray();
                int index = 0;

                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 84;
                            break;
                        case 1:
                            mask = 85;
                            break;
                        case 2:
                            mask = 84;
                            break;
                        case 3:
                            mask = 102;
                            break;
                        case 4:
                            mask = 68;
                            break;
                        case 5:
                            mask = 114;
                            break;
                        default:
                            mask = 83;
                            break;
                    }

                    chars[index] = (char) (chars[index] ^ (18 ^ mask));
                    index++;
                } while (index < chars.length);

                decoded[count++] = new String(chars).intern();
                if ((position += segmentLength) < dataLength) {
                    segmentLength = data.charAt(position);
                    continue;
                }
                break;
            }

            STRINGS = decoded;
        }
    }

    public static interface MethodCodec {
        SshMsgUserAuthRequest read(InputStream p0, String p1, String p2) throws IOException;

        void write(SshMsgUserAuthRequest p0, OutputStream p1) throws IOException;
    }
    private static final String[] STRINGS;
    private final Map<String, Entry> entriesByMethod;
    private final Map<Class, Entry> entriesByClass;

    public SshMsgUserAuthRequestCodec(Entry... entries) {
        super();
        this.entriesByMethod = new HashMap();
        this.entriesByClass = new HashMap();
        this.set(entries);
    }

    public SshMsgUserAuthRequestCodec set(Entry... entries) {
        for (Entry entry : entries) {
            this.entriesByMethod.put(entry.method, entry);

            for (Class messageClass : entry.messageClasses) {
                this.entriesByClass.put(messageClass, entry);
            }
        }

        return this;
    }

    @Override
    public Message read(InputStream is) throws IOException {
        String username = StringCodec.readUtf8Value(is);
        String serviceName = StringCodec.readUsAsciiValue(is);
        String methodName = StringCodec.readUsAsciiValue(is);

        try {
            Entry entry = this.findByMethod(methodName);
            return entry.codec.read(is, username, serviceName);
        } catch (Exception e) {
            byte[] data = StreamUtils.readAllBytes(is);
            return new SshMsgUserAuthRequestUnknown(username, serviceName, methodName, data);
        }
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshMsgUserAuthRequest userAuthRequest = (SshMsgUserAuthRequest)message;
        Entry entry = this.findByMessage(userAuthRequest);
        StringCodec.writeUtf8Value(userAuthRequest.username, os);
        StringCodec.writeUsAsciiValue(userAuthRequest.serviceName, os);
        StringCodec.writeUsAsciiValue(entry.method, os);
        entry.codec.write(userAuthRequest, os);
    }

    @Override
    public String toString() {
        return STRINGS[1] + this.entriesByMethod + STRINGS[3] + this.entriesByClass + '}';
    }

    private Entry findByMethod(String methodName) {
        Entry entry = (Entry)this.entriesByMethod.get(methodName);
        if (entry == null) {
            throw unwrap(new IllegalArgumentException(STRINGS[0] + methodName));
        } else {
            return entry;
        }
    }

    private Entry findByMessage(SshMsgUserAuthRequest userAuthRequest) {
        Entry entry = (Entry)this.entriesByClass.get(userAuthRequest.getClass());
        if (entry == null) {
            throw unwrap(new IllegalArgumentException(STRINGS[2] + userAuthRequest.getClass()));
        } else {
            return entry;
        }
    }

    private static IllegalArgumentException unwrap(IllegalArgumentException e) {
        return e;
    }

    // Decodes the encoded text table from two length-prefixed parts with different keys.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = 20;
        int position = -1;
        int key = 65;
        boolean lastPart = false;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;

            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 108;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }

            if (lastPart) {
                break;
            }

            data = "";
            dataLength = "".length();
            segmentLength = 21;
            position = -1;
            key = 2;
            lastPart = true;
        }

        STRINGS = decoded;
    }
}
