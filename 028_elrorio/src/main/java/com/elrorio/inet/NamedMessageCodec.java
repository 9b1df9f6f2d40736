package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class NamedMessageCodec implements DataCodec<Packet> {

    private final Map<String, NamedCodecEntry> byName = new HashMap<String, NamedCodecEntry>();
    private final Map<Class, NamedCodecEntry> byType = new HashMap<Class, NamedCodecEntry>();
    private static final String[] MESSAGES;

    // Decodes the message texts used by this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 65;
                        break;
                    case 2:
                        key = 58;
                        break;
                    case 3:
                        key = 35;
                        break;
                    case 4:
                        key = 92;
                        break;
                    case 5:
                        key = 63;
                        break;
                    default:
                        key = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (46 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        MESSAGES = decoded;
    }

    public NamedMessageCodec(NamedCodecEntry... entries) {
        register(entries);
    }

    public NamedMessageCodec register(NamedCodecEntry... entries) {
        for (NamedCodecEntry entry: entries) {
            byName.put(entry.name, entry);
            byType.put(entry.type, entry);
        }

        return this;
    }

    @Override
    public Packet read(InputStream in) throws IOException {
        int id = IntCodec.read(in);
        String name = ByteStringIo.readString(in);

        try {
            return lookupByName(name).codec.read(in, id);
        } catch (IllegalArgumentException e) {
            byte[] data = IoUtils.readAll(in);
            return new UnknownPacket(id, name, data);
        }
    }

    @Override
    public void write(Packet packet, OutputStream out) throws IOException {
        IdentifiedPacket message = (IdentifiedPacket) packet;
        NamedCodecEntry entry = lookupByType(message);
        IntCodec.write(message.id, out);
        ByteStringIo.writeString(entry.name, out);
        entry.codec.write(message, out);
    }

    private NamedCodecEntry lookupByName(String name) {
        NamedCodecEntry entry = byName.get(name);

        if (entry == null) {
            throw new IllegalArgumentException(MESSAGES[0] + name);
        }

        return entry;
    }

    private NamedCodecEntry lookupByType(IdentifiedPacket message) {
        NamedCodecEntry entry = byType.get(message.getClass());

        if (entry == null) {
            throw new IllegalArgumentException(MESSAGES[1] + message.getClass());
        }

        return entry;
    }
}
