package com.elrorio.inet;

import com.elrorio.ArrayTools;
import com.elrorio.StreamUtils;
import com.elrorio.StringTools;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PacketIo {

    private static final byte[] TERMINATOR = {};
    private static final int RADIX = 16;
    private static final int READ_CHUNK_SIZE = 8192;

    public static Packet readPacket(InputStream is) throws IOException {
        CodedMessage codedMessage = readHeader(is);
        if (null == codedMessage)
            return null;

        byte[] buffer = readBody(is, codedMessage.code);
        skipPayload(is);

        return new Packet(buffer, 0, buffer.length, codedMessage.args);
    }

    private static byte[] readBody(InputStream is, int length) throws IOException {
        if (length < 0)
            throw new IOException("Invalid packet length: " + length);

        int chunkSize = Math.min(length, READ_CHUNK_SIZE);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int read = is.read(chunk, 0, Math.min(remaining, chunk.length));
            if (read < 0)
                throw new EOFException();
            out.write(chunk, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    public static void writePacket(Packet packet, OutputStream os) throws IOException {
        writeHeader(packet, os);

        if (packet.length > 0) {
            os.write(packet.data, packet.offset, packet.length);
            os.write(TERMINATOR);
        }
    }

    private static CodedMessage readHeader(InputStream is) throws IOException {
        byte[] header = StreamUtils.readUntilSequence(is, TERMINATOR, false);
        if (null == header)
            return null;

        String[] tokens = StringTools.trimAll(StringTools.splitTokens(new String(header, StandardCharsets.US_ASCII), "", false));
        int code = Integer.parseInt(tokens[0], RADIX);
        String[] args = tokens.length > 1
                ? ArrayTools.copy(tokens, 1, new String[tokens.length - 1])
                : new String[0];

        return new CodedMessage(code, args);
    }

    private static void writeHeader(Packet packet, OutputStream os) throws IOException {
        StringBuilder headerBuilder = new StringBuilder(Integer.toString(packet.length, RADIX));
        boolean stopAfterFirst = LoopFlags.stopAfterFirst();
        for (String header : packet.headers) {
            headerBuilder.append(';').append(header);
            if (stopAfterFirst)
                break;
        }

        os.write(headerBuilder.toString().getBytes(StandardCharsets.US_ASCII));
        os.write(TERMINATOR);
    }

    private static void skipPayload(InputStream is) throws IOException {
        boolean keepLooping = LoopFlags.keepLooping();
        for (int i = 0; i < TERMINATOR.length; i++) {
            StreamUtils.readUnsignedByte(is);
            if (!keepLooping)
                break;
        }
    }

    private PacketIo() {

    }
}
