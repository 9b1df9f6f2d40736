/*
 * Frames management messages over a session's connection streams. A written packet is a 4-byte
 * length followed by one type byte, a 4-byte id and the body from the assembler. Reading undoes
 * the same layout and falls back to ManagerMsgUnknown when no assembler matches the type. The
 * outgoing and incoming sides each own a reusable buffer guarded by its own lock, so one writer
 * and one reader can work at once, while concurrent writers, or concurrent readers, take turns.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Buffer;
import com.elrorio.util.BufferInputStream;
import com.elrorio.util.BufferOutputStream;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Management interface message channel.
 */
public class MessageChannel {

    //------------------------------------------------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------------------------------------------------

    private static final int HEADER_SIZE = 4;
    private static final int DEFAULT_BUFFER_SIZE = 256;
    /**
     * Sets a 1 GiB upper bound on the declared packet length, checked before any body bytes are
     * read.
     */
    private static final int MAX_PACKET_LENGTH = 1024 * 1024 * 1024;

    //------------------------------------------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------------------------------------------

    private final Buffer incomingBuffer;
    private final Buffer outgoingBuffer;
    private final BufferInputStream incomingBufferIn;
    private final BufferOutputStream outgoingBufferOut;

    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------

    public MessageChannel() {
        this.incomingBuffer = new Buffer(DEFAULT_BUFFER_SIZE);
        this.outgoingBuffer = new Buffer(DEFAULT_BUFFER_SIZE);
        this.incomingBufferIn = new BufferInputStream(incomingBuffer);
        this.outgoingBufferOut = new BufferOutputStream(outgoingBuffer);
    }

    //------------------------------------------
    // Operational
    //------------------------------------------

    public void writeMessage(ManagerMsg msg) throws IOException {
        synchronized (outgoingBuffer) {
            final ManagerMsgAssembler assembler;

            // Assemblers are looked up by the concrete message class, so each must be registered
            // in the session under its class, and under its type number for reading.
            assembler = (ManagerMsgAssembler) msg.getSession().getOption(msg.getClass());
            if (assembler == null) {
                throw new IOException("unknown message type");
            }

            outgoingBuffer.reset();
            // Reserves the header slot so the body can be written first and its length filled in
            // afterwards.
            outgoingBuffer.setLength(HEADER_SIZE);
            outgoingBufferOut.setIndex(HEADER_SIZE);
            SshByte.writeValue(assembler.getMessageType(), outgoingBufferOut);
            SshUint32.writeValue(msg.getId(), outgoingBufferOut);
            assembler.store(msg, outgoingBufferOut);

            // Rewinds the stream to the start to write the length into the reserved slot. For an
            // OkMsg the body is empty, so the length is 1 + 4 = 5 and 9 bytes go out.
            outgoingBufferOut.reset();
            SshUint32.writeValue(outgoingBuffer.getLength() - HEADER_SIZE, outgoingBufferOut);

            final OutputStream out = msg.getSession().getConnection().getOutputStream();
            // The whole frame is written and flushed while the lock is held, so frames written
            // through this channel by two threads never interleave on the stream.
            out.write(outgoingBuffer.getBuffer(), 0, outgoingBuffer.getLength());
            out.flush();
        }
    }

    public ManagerMsg readMessage(Session session) throws IOException {
        synchronized (incomingBuffer) {
            final InputStream in;
            final int packetLength;
            final int type;
            final long id;
            final ManagerMsgAssembler assembler;

            in = session.getConnection().getInputStream();
            // The 32-bit value is cast to int, so a length above Integer.MAX_VALUE turns negative
            // and is rejected below, along with anything over 1 GiB; for example, 0xFFFFFFFF
            // becomes -1.
            packetLength = (int) SshUint32.readValue(in);
            if (packetLength < 0 || packetLength > MAX_PACKET_LENGTH) {
                throw new IOException("bad packet length: " + packetLength);
            }

            incomingBuffer.reset();
            IOTools.read(incomingBuffer, packetLength, in);
            incomingBufferIn.reset();

            type = SshByte.readValue(incomingBufferIn);
            id = SshUint32.readValue(incomingBufferIn);
            // An unregistered type yields a ManagerMsgUnknown rather than an exception, so reading
            // does not fail on it.
            assembler = (ManagerMsgAssembler) session.getOption(new Integer(type));
            if (assembler != null) {
                return assembler.restore(session, id, incomingBufferIn);
            } else {
                // The buffer starts with the one type byte and then the four id bytes. HEADER_SIZE
                // + 1 equals 5, so the copied data is the body alone.
                return new ManagerMsgUnknown(
                        session,
                        id,
                        type,
                        incomingBuffer.getBuffer(),
                        HEADER_SIZE + 1,
                        incomingBuffer.getLength() - HEADER_SIZE - 1
                );
            }
        }
    }
}
