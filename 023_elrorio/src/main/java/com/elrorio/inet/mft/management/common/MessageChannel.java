package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.UInt32;
import com.elrorio.util.Buffer;
import com.elrorio.util.BufferInputStream;
import com.elrorio.util.BufferOutputStream;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Manages reading and writing ManagerMsgs to and from a connection.
 */

public class MessageChannel {

    private static final int HEADER_SIZE = 4;
    private static final int DEFAULT_BUFFER_SIZE = 256;
    private static final int MAX_PACKET_LENGTH = 1 << 30;

    // fields

    /**
     * The read buffer.
     */
    private final Buffer incomingBuffer = new Buffer(DEFAULT_BUFFER_SIZE);

    /**
     * The write buffer.
     */
    private final Buffer outgoingBuffer = new Buffer(DEFAULT_BUFFER_SIZE);

    /**
     * The readBuffer's stream.
     */
    private final BufferInputStream incomingBufferIn = new BufferInputStream(incomingBuffer);

    /**
     * The writeBuffer's stream.
     */
    private final BufferOutputStream outgoingBufferOut = new BufferOutputStream(outgoingBuffer);

    // masked strings
    private static final String[] strings = new String[] {
            unmask(toChars("")),
            unmask(toChars("")),
    };

    /**
     * Reads a Manager message from the connection's inputStream.  The
     * size of the incoming message is read first, then the message data.
     * After the message is read, the type is read and the
     * MessageAssembler that handles that type is called; without one,
     * a ManagerMsgUnknown is returned.
     *
     * @param connection the connection to read the message from.
     * @return the newly constructed message.
     * @throws IOException if the stream couldn't be read from.
     */
    public ManagerMsg readMessage(Session connection) throws IOException {
        synchronized (incomingBuffer) {
            InputStream in = connection.getConnection().getInputStream();
            int dataLength = (int)UInt32.readUInt32(in);
            if (dataLength < 0 || dataLength > MAX_PACKET_LENGTH) {
                throw new IOException(strings[0] + dataLength);
            }
            incomingBuffer.reset();
            IOTools.read(incomingBuffer, dataLength, in);

            // Get the type and id.
            incomingBufferIn.reset();
            int type = (int)UInt32.readUInt32(incomingBufferIn);
            long id = UInt32.readUInt32(incomingBufferIn);

            ManagerMsgAssembler assembler = (ManagerMsgAssembler)connection.getAttribute(new Integer(type));
            ManagerMsg msg;
            if (assembler != null) {
                msg = assembler.restore(connection, id, incomingBufferIn);
            } else {
                msg = new ManagerMsgUnknown(
                        connection,
                        id,
                        type,
                        incomingBuffer.getBuffer(),
                        HEADER_SIZE + 1,
                        incomingBuffer.getLength() - (HEADER_SIZE + 1));
            }
            return msg;
        }
    }

    /**
     * Writes the specified Manager message to the connection's outputStream.  The
     * message is handed off to the MessageAssembler registered for its class
     * and then written to the outputStream.
     *
     * @param message the message to write to the output stream in the connection.
     * @throws IOException if the stream couldn't be written to.
     */
    public void writeMessage(ManagerMsg message) throws IOException {
        synchronized (outgoingBuffer) {
            ManagerMsgAssembler assembler = (ManagerMsgAssembler)message.getEventContext().getAttribute(message.getClass());
            if (assembler == null) {
                throw new IOException(strings[1] + message.getClass());
            }

            outgoingBuffer.reset();
            outgoingBuffer.setLength(HEADER_SIZE);
            outgoingBufferOut.setIndex(HEADER_SIZE);

            UInt32.writeUInt32((long) assembler.getMessageType(), outgoingBufferOut);
            UInt32.writeUInt32(message.getId(), outgoingBufferOut);

            assembler.store(message, outgoingBufferOut);

            outgoingBufferOut.reset();
            UInt32.writeUInt32((long) (outgoingBuffer.getLength() - HEADER_SIZE), outgoingBufferOut); // note the -HEADER_SIZE

            OutputStream out = message.getEventContext().getConnection().getOutputStream();
            out.write(outgoingBuffer.getBuffer(), 0, outgoingBuffer.getLength());
            out.flush();
        }
    }

    // helpers
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xB;
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        int j = 0;
        for (int k = chars.length; j < k; j++) {
            chars[j] = (char)(chars[j] ^ (char)(new int[] {
                    0x76, 0x3F, 0x49,
                    0x4F, 0xB,
            }[j % 5]));
        }
        return (new String(chars)).intern();
    }
}
