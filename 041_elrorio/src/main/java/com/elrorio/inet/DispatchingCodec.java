package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.Protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes packets based on their IDs.
 */
public class DispatchingCodec implements DataCodec<Message> {

    private static final int VERSION = 4;
    private final Map<Integer, CodecEntry> codecsById = new HashMap<Integer, CodecEntry>();
    private final Map<Class, CodecEntry> codecsByClass = new HashMap<Class, CodecEntry>();
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001d';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            // each character is XOR-ed with the seed and a 7-step mask
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (116 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    /**
     * Creates DispatchingCodec instance for specified entries.
     *
     * @param entries codec entries
     */
    public DispatchingCodec(CodecEntry... entries) {
        register(entries);
    }

    /**
     * Register new codec entries.
     *
     * @param entries codec entries
     * @return this codec instance
     */
    public DispatchingCodec register(CodecEntry... entries) {
        for (CodecEntry entry : entries) {
            codecsById.put(entry.id, entry);
            codecsByClass.put(entry.messageClass, entry);
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        int version = Protocol.readByte(in) & 0xff;
        checkVersion(version);

        int id = Protocol.readByte(in) & 0xff;
        CodecEntry entry = findCodec(id);

        return entry.codec.read(in);
    }

    @Override
    public void write(Message packet, OutputStream out) throws IOException {
        Packet rawPacket = (Packet) packet;
        Protocol.writeByte((byte) VERSION, out);
        CodecEntry entry = findCodecFor(rawPacket);
        Protocol.writeByte((byte) entry.id, out);
        entry.codec.write(rawPacket, out);
    }

    private CodecEntry findCodec(int id) throws IOException {
        CodecEntry entry = codecsById.get(id);
        if (entry == null) {
            throw new IOException(strings[1] + id);
        }
        return entry;
    }

    private CodecEntry findCodecFor(Packet packet) {
        CodecEntry entry = codecsByClass.get(packet.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(strings[2] + packet.getClass());
        }
        return entry;
    }

    private void checkVersion(int version) throws IOException {
        if (version != VERSION) {
            throw new IOException(strings[0] + version);
        }
    }
}
