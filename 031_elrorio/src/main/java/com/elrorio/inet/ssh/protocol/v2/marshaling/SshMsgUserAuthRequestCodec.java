package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestUnknown;
import com.elrorio.Serializer;
import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Codec for SshMsgUserAuthRequest
 */
public class SshMsgUserAuthRequestCodec implements Serializer<Message> {

    private final Map<String, Entry> entriesByMethod = new HashMap<String, Entry>();
    private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();

    public SshMsgUserAuthRequestCodec(Entry ... entries) {
        set(entries);
    }

    public SshMsgUserAuthRequestCodec set(Entry ... entries) {
        for (Entry entry : entries) {
            entriesByMethod.put(entry.method, entry);
            for (Class c : entry.messageClasses) {
                entriesByClass.put(c, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        String username = StringCodec.readUtf8Value(in);
        String serviceName = StringCodec.readUsAsciiValue(in);
        String method = StringCodec.readUsAsciiValue(in);
        try {
            return findEntryByMethod(method).codec.read(in, username, serviceName);
        }
        catch (IllegalArgumentException e) {
            byte[] requestData = StreamUtils.readAllBytes(in);
            return new SshMsgUserAuthRequestUnknown(username, serviceName, method, requestData);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgUserAuthRequest s = (SshMsgUserAuthRequest) message;
        Entry entry = findEntryByRequest(s);
        StringCodec.writeUtf8Value(s.username, out);
        StringCodec.writeUsAsciiValue(s.serviceName, out);
        StringCodec.writeUsAsciiValue(entry.method, out);
        entry.codec.write(s, out);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(messages[3]);
        buf.append(entriesByMethod);
        buf.append(messages[2]);
        buf.append(entriesByClass);
        buf.append('}');
        return buf.toString();
    }

    private SshMsgUserAuthRequestCodec.Entry findEntryByMethod(String method) {
        SshMsgUserAuthRequestCodec.Entry entry = entriesByMethod.get(method);
        if (entry == null) {
            throw new IllegalArgumentException(messages[1] + method);
        }
        return entry;
    }

    private SshMsgUserAuthRequestCodec.Entry findEntryByRequest(SshMsgUserAuthRequest request) {
        SshMsgUserAuthRequestCodec.Entry entry = entriesByClass.get(request.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(messages[0] + request.getClass());
        }
        return entry;
    }

    public static class Entry {

        public final String method;
        public final SshMsgUserAuthRequestCodec.MethodCodec codec;
        public final Class[] messageClasses;

        private static final String[] messages = {
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };

        public Entry(String method, SshMsgUserAuthRequestCodec.MethodCodec codec, Class... messageClasses) {
            Preconditions.checkNotNull((Object) method);
            this.method = method;
            Preconditions.checkNotNull(codec);
            this.codec = codec;
            Preconditions.checkNotNull(messageClasses);
            this.messageClasses = messageClasses;
        }

        @Override
        public String toString() {
            StringBuilder buf = new StringBuilder();
            buf.append(messages[0]);
            buf.append(method);
            buf.append('\'');
            buf.append(messages[1]);
            buf.append(codec);
            buf.append(messages[2]);
            buf.append(Arrays.toString(messageClasses));
            buf.append('}');
            return buf.toString();
        }

        // Decodes the XOR-obfuscated string constants of this class
        private static char[] toXorChars(String str) {
            char[] data = str.toCharArray();
            if (data.length < 2) {
                data[0] ^= 0x17;
            }
            return data;
        }

        private static String decodeString(char[] data) {
            int data_length = data.length;

            for (int i = 0; data_length > i; ++i) {
                switch (i % 5) {
                    case 0:
                        data[i] = (char) (data[i] ^ 39);
                        break;
                    case 1:
                        data[i] = (char) (data[i] ^ 34);
                        break;
                    case 2:
                        data[i] = (char) (data[i] ^ 26);
                        break;
                    case 3:
                        data[i] = (char) (data[i] ^ 92);
                        break;
                    default:
                        data[i] = (char) (data[i] ^ 23);
                }
            }

            return (new String(data)).intern();
        }
    }

    public interface MethodCodec {
        SshMsgUserAuthRequest read(InputStream in, String username, String serviceName) throws IOException;
        void write(SshMsgUserAuthRequest request, OutputStream out) throws IOException;
    }

    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    // Decodes the XOR-obfuscated string constants of this class
    private static char[] toXorChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x4a;
        }
        return data;
    }

    private static String decodeString(char[] data) {
        int data_length = data.length;

        for (int i = 0; data_length > i; ++i) {
            switch (i % 5) {
                case 0:
                    data[i] = (char) (data[i] ^ 24);
                    break;
                case 1:
                    data[i] = (char) (data[i] ^ 16);
                    break;
                case 2:
                    data[i] = (char) (data[i] ^ 71);
                    break;
                case 3:
                    data[i] = (char) (data[i] ^ 19);
                    break;
                default:
                    data[i] = (char) (data[i] ^ 74);
            }
        }

        return (new String(data)).intern();
    }
}
