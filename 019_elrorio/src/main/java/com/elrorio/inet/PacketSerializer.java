package com.elrorio.inet;

import com.elrorio.util.io.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class PacketSerializer extends ExpectedStatusCodec {

    private static final int defaultId = 0;
    private final Map<Integer, CodecEntry> handlersById = new HashMap<Integer, CodecEntry>();
    private final Map<Class, CodecEntry> handlersByClass = new HashMap<Class, CodecEntry>();
    private static final String strings[];

    // strings are stored XOR-encoded as length-prefixed chunks
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001a';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 122;
                        break;
                    case 4:
                        key = 126;
                        break;
                    case 5:
                        key = 67;
                        break;
                    default:
                        key = 106;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (17 ^ key));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public PacketSerializer(CodecEntry... handlers) {
        register(handlers);
    }

    public PacketSerializer register(CodecEntry... handlers) {
        for (CodecEntry handler : handlers) {
            handlersById.put(handler.id, handler);
            handlersByClass.put(handler.messageClass, handler);
        }
        return this;
    }

    @Override
    public Message4 read(InputStream in) throws IOException {
        checkStatus(ByteCodec.readByte(in) & 0xff);
        int id = ByteCodec.readByte(in) & 0xff;
        // the third header byte is read and ignored
        ByteCodec.readByte(in);
        return findById(id).codec.read(in);
    }

    @Override
    public void write(Message4 msgObj, OutputStream out) throws IOException {
        DataMessage msg = (DataMessage) msgObj;
        ByteCodec.writeByte((byte) 5, out);
        CodecEntry entry = findByClass(msg);
        ByteCodec.writeByte((byte) entry.id, out);
        ByteCodec.writeByte((byte) defaultId, out);
        entry.codec.write(msg, out);
    }

    private CodecEntry findById(int id) throws IOException {
        CodecEntry entry = handlersById.get(id);
        if (entry == null)
            throw new IOException(strings[0] + id);
        return entry;
    }

    private CodecEntry findByClass(DataMessage msg) {
        CodecEntry entry = handlersByClass.get(msg.getClass());
        if (entry == null)
            throw new IllegalArgumentException(strings[1] + msg.getClass());
        return entry;
    }

}
