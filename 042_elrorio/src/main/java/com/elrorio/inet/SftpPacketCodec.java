/*
 * Reads and writes length-prefixed SFTP packets, using a registry that maps each packet type both
 * by its one-byte code and by its message classes. read takes a 4-byte length, loads that many
 * bytes into a reused buffer, reads the type byte and hands the rest to the matching type's codec.
 * Codes with no registered type become an UnknownSftpPacket. write looks up the type by the
 * packet's exact class, encodes type byte and body after a placeholder length, then patches in the
 * real length. Both directions reuse buffers held by the instance across calls.
 */
package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SftpPacketCodec implements DataCodec<Message2> {

    private final Map<Integer, SftpPacketType> typeById;
    private final Map<Class, SftpPacketType> typeByClass;
    private final ByteArrayOutputStream readBuffer;
    private final ByteArrayInputStream readStream;
    private final ByteArrayOutputStream writeBuffer;

    /**
     * Filled once by the static block and read by index in toString and findTypeFor.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        int count = 0;
        // encoded chunks; every chunk after the first is preceded by its length
        String data = "";
        int length = data.length();
        char chunkLength = '\u0011';
        int key = 6;
        int[] masks = {75, 101, 67, 63, 27, 111, 46};
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each char is XOR-ed with key ^ masks[i % 7], so the mask pattern repeats every
                // seven chars within a chunk.
                chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            }
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < length) {
                // The char that follows a chunk holds the length of the next chunk.
                chunkLength = data.charAt(index);
                continue;
            }
            break;
        }
        STRINGS = strings;
    }

    public SftpPacketCodec(SftpPacketType... knownTypes) {
        typeById = new HashMap<Integer, SftpPacketType>();
        typeByClass = new HashMap<Class, SftpPacketType>();
        readBuffer = new ByteArrayOutputStream();
        readStream = new ByteArrayInputStream(readBuffer.getBuffer());
        writeBuffer = new ByteArrayOutputStream();
        register(knownTypes);
    }

    @Override
    public Message2 read(InputStream in) throws IOException {
        int packetLength = IntStreams.readInt(in);
        // The read buffer is sized to the whole packet body before it is filled from the stream.
        readBuffer.setCount(packetLength);
        StreamUtils.readFully(readBuffer.getBuffer(), 0, packetLength, in);
        // The stream is pointed at the buffer's current array and the exact packet length on every
        // call, so the array captured in the constructor is not relied on.
        readStream.reset(readBuffer.getBuffer(), 0, packetLength);
        // Masking with 0xFF keeps codes in 0..255, so a type byte such as 0xC8 is looked up as 200
        // and not as -56.
        int code = ByteCodec.readByte(readStream) & 0xFF;
        SftpPacketType packetType = findTypeById(code);
        if (packetType == null) {
            // For an unregistered code, the next four bytes are taken as the request id and
            // everything left is kept as raw data.
            int requestId = IntStreams.readInt(readStream);
            byte[] data = StreamUtils.readAllBytes(readStream);
            return new UnknownSftpPacket(code, requestId, data);
        }
        Message2 packet = packetType.codec.read(readStream);
        if (Preconditions.getFlag() != null) {
            SftpPacketType.setFlags(new String[1]);
        }
        return packet;
    }

    @Override
    public void write(Message2 packet, OutputStream out) throws IOException {
        SftpPacketType packetType = findTypeFor(packet);
        writeBuffer.reset();
        // Gets filled after
        IntStreams.writeInt(0, writeBuffer);
        ByteCodec.writeByte((byte) packetType.id, writeBuffer);
        packetType.codec.write(packet, writeBuffer);
        // This length counts the 4-byte prefix too. For example, a type byte plus a 12-byte body
        // gives 17, and 13 is written as the prefix.
        int length = writeBuffer.size();
        String[] flags = SftpPacketType.getFlags();
        // Resetting moves the write position back to 0, so the real length overwrites the
        // placeholder in place.
        writeBuffer.reset();
        IntStreams.writeInt(length - 4, writeBuffer);
        // Restoring the count to the full length keeps the body bytes already written after the
        // prefix, so writeTo sends header and body together.
        writeBuffer.setCount(length);
        writeBuffer.writeTo(out);
        out.flush();
        if (flags == null) {
            Preconditions.setFlag("");
        }
    }

    public SftpPacketCodec register(SftpPacketType... types) {
        String[] flags = SftpPacketType.getFlags();
        for (SftpPacketType type : types) {
            if (flags == null) {
                return this;
            }
            // Registering the same id or class again replaces the earlier mapping.
            typeById.put(type.id, type);
            for (Class clazz : type.classes) {
                typeByClass.put(clazz, type);
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[1]).append(typeById).append(STRINGS[0]).append(typeByClass).append('}').toString();
    }

    private SftpPacketType findTypeById(int code) {
        return typeById.get(code);
    }

    private SftpPacketType findTypeFor(Message2 packet) {
        // The lookup uses the exact runtime class, so a subclass of a registered class is not
        // found unless it is registered itself.
        SftpPacketType result = typeByClass.get(packet.getClass());
        if (result == null) {
            throw new IllegalArgumentException(String.format(STRINGS[2], packet.getClass()));
        }
        return result;
    }

}
