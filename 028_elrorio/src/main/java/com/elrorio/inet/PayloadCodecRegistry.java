package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class PayloadCodecRegistry implements DataCodec<Packet> {

    private final Map<Class, PayloadCodecEntry> codecsByType = new HashMap<Class, PayloadCodecEntry>();
    private static final String MESSAGE;

    // Decodes the message text used by this class.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 71;
                    break;
                case 4:
                    key = 9;
                    break;
                case 5:
                    key = 81;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (1 ^ key));
            index++;
        } while (index < chars.length);
        MESSAGE = new String(chars).intern();
    }

    public PayloadCodecRegistry(PayloadCodecEntry... entries) {
        register(entries);
    }

    public PayloadCodecRegistry register(PayloadCodecEntry... entries) {
        for (PayloadCodecEntry entry: entries) {
            codecsByType.put(entry.type, entry);
        }

        return this;
    }

    @Override
    public Packet read(InputStream in) throws IOException {
        int id = IntCodec.read(in);
        byte[] data = IoUtils.readAll(in);
        return new EncodedPayloadPacket(id, data);
    }

    @SuppressWarnings({"unchecked"})
    public <M extends PayloadPacket> M decode(EncodedPayloadPacket packet, Class<M> type) throws IOException {
        InputStream in = new ByteArrayInputStream(packet.data);
        return (M) lookupByClass(type).codec.read(in, packet.id);
    }

    @Override
    public void write(Packet packet, OutputStream out) throws IOException {
        PayloadPacket message = (PayloadPacket) packet;
        PayloadCodecEntry entry = lookupByMessage(message);

        IntCodec.write(message.id, out);
        entry.codec.write(message, out);
    }

    private PayloadCodecEntry lookupByMessage(PayloadPacket payload) {
        return lookupByClass(payload.getClass());
    }

    private PayloadCodecEntry lookupByClass(Class type) {
        PayloadCodecEntry entry = codecsByType.get(type);

        if (entry == null) {
            throw new IllegalArgumentException(MESSAGE + type);
        }

        return entry;
    }
}
