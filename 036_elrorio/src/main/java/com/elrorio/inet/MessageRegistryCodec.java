package com.elrorio.inet;

import com.elrorio.util.io.ByteIO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageRegistryCodec extends FramedCodec {

    private static final int protocolVersion = 0;

    private final Map<Integer, CodecEntry> codecsById = new HashMap<Integer, CodecEntry>();
    private final Map<Class, CodecEntry> codecsByClass = new HashMap<Class, CodecEntry>();

    public MessageRegistryCodec(CodecEntry... entries) {
        register(entries);
    }

    public MessageRegistryCodec register(CodecEntry... entries) {
        for (CodecEntry codec : entries) {
            codecsById.put(codec.id, codec);
            codecsByClass.put(codec.type, codec);
        }
        return this;
    }

    @Override
    public Endpoint read(InputStream input) 
    throws IOException {
        int startBh = ByteIO.readByte(input) & 0xff;
        checkMarker(startBh);

        int messageId = ByteIO.readByte(input) & 0xff;
        int version = ByteIO.readByte(input) & 0xff;
        CodecEntry codec = this.findCodecById(messageId);
        return codec.dataCodec.read(input);
    }

    @Override
    public void write(Endpoint message, OutputStream output) 
    throws IOException {
        InetEndpoint messageType = (InetEndpoint) message;
        ByteIO.writeByte((byte) 5, output);
        CodecEntry codec = findCodecByMessage(messageType);
        ByteIO.writeByte((byte) codec.id, output);
        ByteIO.writeByte((byte) 0, output);
        codec.dataCodec.write(messageType, output);
    }

    private CodecEntry findCodecById(int id) 
    throws IOException {
        CodecEntry codec = codecsById.get(id);
        if (codec == null) {
            throw new IOException(strings[1] + id);
        }
        return codec;
    }

    private CodecEntry findCodecByMessage(InetEndpoint message) {
        CodecEntry codec = codecsByClass.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException(strings[0] + message.getClass());
        }
        return codec;
    }
    private static final String[] strings;

    // Decodes the XOR-encoded string table.
    static {
        String[] decoded = new String[2];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 110;
                                break;
                            case 1:
                                key = 119;
                                break;
                            case 2:
                                key = 27;
                                break;
                            case 3:
                                key = 68;
                                break;
                            default:
                                key = 58;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }
}
