/*
 * Frames SFTP packets as a 4-byte length followed by a type byte and a body, handing the body to a
 * per-type codec taken from the registered PacketType entries. Reading looks types up by numeric
 * id and writing by the packet's exact class; an id with no registered type is read as an
 * UnknownPacket instead of failing. read() and write() reuse instance buffers, so one codec must
 * not serve two threads at once, and SftpClient keeps to this by synchronizing its exchanges.
 */
package com.elrorio.inet;

import com.elrorio.util.IoTools;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ByteIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SftpPacketCodec implements DataCodec<SftpPacket> {

    /**
     * Both maps are filled only by register(); a later PacketType with the same id or class
     * replaces the earlier entry.
     */
    private final Map<Integer, PacketType> packetTypesById;
    private final Map<Class, PacketType> packetTypesByClass;
    /**
     * Scratch buffers reused by every call: readBuffer holds one incoming packet, readStream reads
     * from it, and writeBuffer assembles one outgoing packet.
     */
    private final ByteArrayOutputStream readBuffer;
    private final ByteArrayInputStream readStream;
    private final ByteArrayOutputStream writeBuffer;
    /**
     * Smallest step by which the read buffer grows while a packet body arrives.
     */
    private static final int READ_CHUNK_SIZE = 32768;
    private static final String[] MESSAGES;

    static {
        String[] decoded = new String[3];
        decodeStrings("", 29, 87, decoded, 0);
        MESSAGES = decoded;
    }

    // Decodes length-prefixed, XOR-masked string constants into the target array.
    private static int decodeStrings(String encoded, int firstLength, int key, String[] target, int count) {
        int[] mask = {100, 126, 15, 43, 127, 29, 47};
        int length = encoded.length();
        int position = 0;
        int partLength = firstLength;
        while (true) {
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            }
            target[count++] = new String(chars).intern();
            position += partLength;
            if (position >= length) {
                return count;
            }
            partLength = encoded.charAt(position++);
        }
    }

    public SftpPacketCodec(PacketType... packetTypes) {
        packetTypesById = new HashMap<>();
        packetTypesByClass = new HashMap<>();
        readBuffer = new ByteArrayOutputStream();
        // This first wrap only gives the stream a starting array; read() wraps again once the
        // packet has been loaded.
        readStream = new ByteArrayInputStream(readBuffer.data());
        writeBuffer = new ByteArrayOutputStream();
        register(packetTypes);
    }

    /**
     * Returns this so registrations can be chained, as SftpProtocol.configure can do with the new
     * codec.
     */
    public SftpPacketCodec register(PacketType... packetTypes) {
        for (PacketType packetType : packetTypes) {
            packetTypesById.put(packetType.type, packetType);
            for (Class packetClass : packetType.packetClasses) {
                packetTypesByClass.put(packetClass, packetType);
            }
        }
        return this;
    }

    @Override
    public SftpPacket read(InputStream inputStream) throws IOException {
        // The length counts the type byte and body but not these 4 bytes; a negative value is
        // rejected before any buffering.
        int packetLength = IntStreams.readInt(inputStream);
        if (packetLength < 0) {
            throw new IOException("Invalid packet length: " + packetLength);
        }
        readBuffer.resize(0);
        int received = 0;
        while (received < packetLength) {
            // The buffer grows with the data that has arrived rather than with the declared
            // length; for a length of 100000 the steps are 32768, 32768 and 34464 bytes, the third
            // step being capped by the bytes left.
            int chunk = Math.min(packetLength - received, Math.max(received, READ_CHUNK_SIZE));
            readBuffer.resize(received + chunk);
            IoTools.readFully(readBuffer.data(), received, chunk, inputStream);
            received += chunk;
        }

        // The stream is pointed at the buffer's data() array taken after the last resize and
        // limited to packetLength bytes, so bytes from a longer earlier packet are not read.
        readStream.wrap(readBuffer.data(), 0, packetLength);
        // Masking yields the unsigned type 0 to 255, matching the integer keys used in register().
        int type = ByteIo.readByte(readStream) & 0xFF;
        PacketType packetType = getTypeById(type);
        if (packetType == null) {
            // For an unregistered type the next 4 bytes are taken as the request id and the rest
            // of the packet is kept as raw data.
            int id = IntStreams.readInt(readStream);
            byte[] data = IoTools.readRemaining(readStream);
            return new UnknownPacket(type, id, data);
        }
        return packetType.codec.read(readStream);
    }

    @Override
    public void write(SftpPacket packet, OutputStream outputStream) throws IOException {
        PacketType packetType = getTypeFor(packet);
        writeBuffer.clear();
        // Writes a 4-byte zero placeholder so the length is known only after the body is encoded.
        IntStreams.writeInt(0, writeBuffer);
        ByteIo.writeByte((byte) packetType.type, writeBuffer);
        packetType.codec.write(packet, writeBuffer);
        int packetLength = writeBuffer.length();
        writeBuffer.clear();
        // The prefix excludes itself; a 1-byte type plus a 20-byte body gives a 25-byte buffer and
        // a prefix of 21. The clear and resize around it rewrite just the first 4 bytes and then
        // restore the full length.
        IntStreams.writeInt(packetLength - 4, writeBuffer);
        writeBuffer.resize(packetLength);
        writeBuffer.copyTo(outputStream);
        // Flushing each packet pushes it through the buffered stream, so the server has the
        // request before SftpClient blocks waiting for the reply.
        outputStream.flush();
    }

    @Override
    public String toString() {
        return MESSAGES[0] +
                packetTypesById + MESSAGES[1] + packetTypesByClass + '}';
    }

    private PacketType getTypeById(int id) {
        return packetTypesById.get(id);
    }

    private PacketType getTypeFor(SftpPacket packet) {
        // Lookup uses the exact runtime class, so a subclass of a registered packet class is
        // rejected unless it is registered itself.
        PacketType packetType = packetTypesByClass.get(packet.getClass());
        if (packetType == null) {
            throw new IllegalArgumentException(String.format(
                    MESSAGES[2], packet.getClass())
            );
        }
        return packetType;
    }
}
