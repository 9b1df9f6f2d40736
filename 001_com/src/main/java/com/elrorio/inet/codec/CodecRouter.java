package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.v4.wire.message.Message2;
import com.elrorio.util.Choice.ByteBufferOutputStream;
import com.elrorio.util.Guard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRouter {
    private static final String[] messages;

    // Decodes the class's string table.
    static {
        String[] strings = new String[2];
        int stringCount = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunk = '\u001e';
        int pos = -1;
        l1: while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
            int len = chars.length;
            char[] buf = chars;
            int seed = 82;
            int idx = 0;
            while (true) {
                int lenCheck = len;
                char[] bufCopy = buf;
                int keyCopy = seed;
                len = lenCheck;
                if (lenCheck <= idx) {
                    String decoded = new String(buf).intern();
                    int lenFinal = len;
                    strings[stringCount++] = decoded;
                    if ((pos += chunk) < encodedLength) {
                        chunk = encoded.charAt(pos);
                        break;
                    }
                    messages = strings;
                    break l1;
                }
                char[] arr = buf;
                int key = seed;
                int idx2 = idx;
                char ch = arr[idx2];
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                arr[idx2] = (char) (ch ^ (key ^ mask));
                idx++;
            }
        }
    }

    public CodecRouter(CodecDescriptor... descriptor) {
        register(descriptor);
    }

    public CodecRouter register(CodecDescriptor... descriptor) {
        for (CodecDescriptor desc : descriptor) {
            byType.put(desc.type, desc);
            for (Class msgType : desc.messageTypes) {
                byMessage.put(msgType, desc);
            }
        }
        return this;
    }

    public Message2 read(Class type, InputStream in) throws IOException {
        return findByType(type).codec.read(in);
    }

    public void write(Message2 msg, OutputStream out) throws IOException {
        CodecDescriptor descriptor = findByMessage(msg);
        ByteBufferOutputStream buf = new ByteBufferOutputStream();
        descriptor.codec.write(msg, buf);
        out.write(buf.getBuffer(), 0, buf.getCount());
        out.flush();
        if (Guard.getState() != 0) {
            CodecDescriptor.setMarkers(new int[4]);
        }
    }

    private CodecDescriptor findByType(Class type) throws IOException {
        int[] markers = CodecDescriptor.getMarkers();
        CodecDescriptor descriptor = byType.get(type);
        if (markers == null) {
            return descriptor;
        }
        if (descriptor == null) {
            throw new IOException(String.format(messages[0], type));
        }
        return descriptor;
    }

    private CodecDescriptor findByMessage(Message2 msg) {
        int[] markers = CodecDescriptor.getMarkers();
        CodecDescriptor descriptor = byMessage.get(msg.getClass());
        if (markers == null) {
            return descriptor;
        }
        if (descriptor == null) {
            throw new IllegalArgumentException(String.format(messages[1], msg.getClass()));
        }
        return descriptor;
    }

    private final Map<Class, CodecDescriptor> byType = new HashMap<>();
    private final Map<Class, CodecDescriptor> byMessage = new HashMap<>();

}
