package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.v4.wire.message.Message2;
import com.elrorio.inet.proxy.socks.v4.wire.message.RequestMessage;
import com.elrorio.util.Choice.Codec;
import com.elrorio.util.Choice.io.ByteIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRegistry implements Codec<Message2> {
    private static final String[] messages;

    // Decodes the class's string table.
    static {
        String[] strings = new String[3];
        int stringCount = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunk = '\u0015';
        int pos = -1;
        l1: while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
            int len = chars.length;
            char[] buf = chars;
            int seed = 80;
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
                        mask = 15;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                arr[idx2] = (char) (ch ^ (key ^ mask));
                idx++;
            }
        }
    }

    public CodecRegistry(CodecEntry... descriptor) {
        register(descriptor);
    }

    public CodecRegistry register(CodecEntry... descriptor) {
        for (CodecEntry entry : descriptor) {
            byId.put(entry.id, entry);
            byType.put(entry.type, entry);
        }
        return this;
    }

    @Override
    public Message2 read(InputStream in) throws IOException {
        int version = ByteIo.readByte(in) & 0xFF;
        checkVersion(version);
        int id = ByteIo.readByte(in) & 0xFF;
        CodecEntry entry = findById(id);
        return entry.codec.read(in);
    }

    @Override
    public void write(Message2 msg, OutputStream out) throws IOException {
        RequestMessage msg2 = (RequestMessage) msg;
        ByteIo.writeByte((byte) protocolTag, out);
        CodecEntry entry = findByType(msg2);
        ByteIo.writeByte((byte) entry.id, out);
        entry.codec.write(msg2, out);
    }

    private CodecEntry findById(int id) throws IOException {
        int[] markers = CodecDescriptor.getMarkers();
        CodecEntry entry = byId.get(id);
        if (markers == null) {
            return entry;
        }
        if (entry == null) {
            throw new IOException(messages[2] + id);
        }
        return entry;
    }

    private CodecEntry findByType(RequestMessage msg) {
        int[] markers = CodecDescriptor.getMarkers();
        Class type = msg.getClass();
        CodecEntry entry = byType.get(type);
        if (markers == null) {
            return entry;
        }
        if (entry == null) {
            throw new IllegalArgumentException(messages[0] + msg.getClass());
        }
        return entry;
    }

    private void checkVersion(int version) throws IOException {
        if (version != protocolTag) {
            throw new IOException(messages[1] + version);
        }
    }

    private static final int protocolTag = 4;

    private final Map<Integer, CodecEntry> byId = new HashMap<>();
    private final Map<Class, CodecEntry> byType = new HashMap<>();
}
