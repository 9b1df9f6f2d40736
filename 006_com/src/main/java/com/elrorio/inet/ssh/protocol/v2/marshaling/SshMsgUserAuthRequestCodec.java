package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestUnknown;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SshMsgUserAuthRequestCodec implements DataCodec<Message> {

    private final Map<String, Entry> methodEntries = new HashMap<String, Entry>();
    private final Map<Class, Entry> messageClassEntries = new HashMap<Class, Entry>();
    private static final String[] TEXTS;

    static {
        // Texts are stored as length-prefixed segments in two packed blocks, each masked with its own key.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0014';
        int position = -1;
        int key = 95;
        boolean secondBlock = false;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + segmentLength), key);
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = "".length();
            segmentLength = '+';
            position = -1;
            key = 62;
        }
        TEXTS = decoded;
    }

    private static String decode(String segment, int key) {
        final int[] masks = {69, 73, 124, 5, 69, 80, 41};
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
        }
        return new String(chars).intern();
    }

    public SshMsgUserAuthRequestCodec(Entry... entries) {
        set(entries);
    }

    public SshMsgUserAuthRequestCodec set(Entry... entries) {
        for (final Entry entry : entries) {
            methodEntries.put(entry.method, entry);
            for (final Class messageClass : entry.messageClasses) {
                messageClassEntries.put(messageClass, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        final String username = StringCodec.readUtf8Value(in);
        final String serviceName = StringCodec.readUsAsciiValue(in);
        final String method = StringCodec.readUsAsciiValue(in);
        try {
            return findEntryByMethod(method).codec.read(in, username, serviceName);
        } catch (Exception e) {
            final byte[] nonUnderstandData = IoUtils.readAll(in);
            return new SshMsgUserAuthRequestUnknown(username, serviceName, method, nonUnderstandData);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        final SshMsgUserAuthRequest request = (SshMsgUserAuthRequest) message;
        final Entry entry = findEntryByMessage(request);
        StringCodec.writeUtf8Value(request.username, out);
        StringCodec.writeUsAsciiValue(request.serviceName, out);
        StringCodec.writeUsAsciiValue(entry.method, out);
        entry.codec.write(request, out);
    }

    private Entry findEntryByMethod(String method) {
        final Entry entry = methodEntries.get(method);
        if (entry == null) {
            throw new IllegalArgumentException(TEXTS[0] + method);
        }
        return entry;
    }

    private Entry findEntryByMessage(SshMsgUserAuthRequest request) {
        final Entry entry = messageClassEntries.get(request.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(TEXTS[3] + request.getClass());
        }
        return entry;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(TEXTS[2]).append(methodEntries);
        builder.append(TEXTS[1]).append(messageClassEntries);
        builder.append('}');
        return builder.toString();
    }

    public interface MethodCodec {

        SshMsgUserAuthRequest read(InputStream in, String username, String serviceName) throws IOException;

        void write(SshMsgUserAuthRequest request, OutputStream out) throws IOException;

    }

    public static class Entry {

        public final String method;
        public final MethodCodec codec;
        public final Class[] messageClasses;
        private static final String[] TEXTS;

        static {
            // Texts are stored as length-prefixed segments in a packed block masked with a fixed key.
            String[] decoded = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char segmentLength = '\u000f';
            int position = -1;
            while (true) {
                position++;
                decoded[count++] = decode(packed.substring(position, position + segmentLength));
                if ((position += segmentLength) < packedLength) {
                    segmentLength = packed.charAt(position);
                    continue;
                }
                break;
            }
            TEXTS = decoded;
        }

        private static String decode(String segment) {
            final int key = 8;
            final int[] masks = {40, 44, 74, 127, 39, 72, 127};
            char[] chars = segment.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            }
            return new String(chars).intern();
        }

        public Entry(String method, MethodCodec codec, Class... messageClasses) {
            Parameters.assertNotNull(method);
            this.method = method;
            Parameters.assertNotNull(codec);
            this.codec = codec;
            Parameters.assertNotNull(messageClasses);
            this.messageClasses = messageClasses;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(TEXTS[0]).append(method).append('\'');
            builder.append(TEXTS[2]).append(codec);
            builder.append(TEXTS[1]).append(Arrays.toString(messageClasses));
            builder.append('}');
            return builder.toString();
        }
    }

}
