package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.UInt32;
import com.elrorio.util.Buffer;
import com.elrorio.util.BufferInputStream;
import com.elrorio.util.BufferOutputStream;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A channel for writing and reading messages.
 */
public class MessageChannel {

    private final Buffer incomingBuffer = new Buffer(DEFAULT_BUFFER_SIZE);
    private final Buffer outgoingBuffer = new Buffer(DEFAULT_BUFFER_SIZE);
    private final BufferInputStream incomingBufferIn = new BufferInputStream(incomingBuffer);
    private final BufferOutputStream outgoingBufferOut = new BufferOutputStream(outgoingBuffer);


    public void writeMessage(ManagerMsg message) throws IOException {
        synchronized (outgoingBuffer) {
            ManagerMsgAssembler assembler = (ManagerMsgAssembler)message.getConnection().
                getAttribute(message.getClass());

            // fail on a message for which we have no assembler
            if (assembler == null)
                throw new IOException(messages[0] + message.getClass());

            // reset outgoing buffer with enough place for a header
            outgoingBuffer.reset();
            outgoingBuffer.setLength(HEADER_SIZE);
            outgoingBufferOut.setIndex(HEADER_SIZE);

            // write message type and id
            UInt32.writeUInt32((long) assembler.getMessageType(), (OutputStream) outgoingBufferOut);
            UInt32.writeUInt32(message.getId(), outgoingBufferOut);

            // assemble message content
            assembler.store(message, outgoingBufferOut);

            // update packet length at start of the buffer
            outgoingBufferOut.reset();
            UInt32.writeUInt32((long) (outgoingBuffer.getLength() - HEADER_SIZE), (OutputStream) outgoingBufferOut);

            // write packet out
            OutputStream out = message.getConnection().getSocket().getOutputStream();
            out.write(outgoingBuffer.getBuffer(), 0, outgoingBuffer.getLength());
            out.flush();
        }
    }


    public ManagerMsg readMessage(Connection2 connection) throws IOException {
        synchronized (incomingBuffer) {
            // read packet length
            InputStream in = connection.getSocket().getInputStream();
            int packetLen = (int)UInt32.readUInt32(in);
            if ((packetLen < 0) || (packetLen > MAX_PACKET_LENGTH))
                throw new IOException(messages[1] + packetLen);

            // read packet from the wire into buffer
            incomingBuffer.reset();
            IOTools.read(incomingBuffer, packetLen, in);

            // parse packet from incoming buffer
            incomingBufferIn.reset();

            int messageType = (int)UInt32.readUInt32(incomingBufferIn);
            long id = UInt32.readUInt32(incomingBufferIn);
            ManagerMsgAssembler assembler = (ManagerMsgAssembler)connection.
                getAttribute(new Integer(messageType));

            // build message
            return assembler != null
                    ? assembler.restore(connection, id, incomingBufferIn)
                    : new ManagerMsgUnknown(connection, id, messageType, incomingBuffer.getBuffer(), 5, incomingBuffer.getLength() - 5);

        }
    }


    // Flips the first character of a one-character string.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 90);
        return chars;
    }

    // Masks each character with a key that repeats every five positions.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len$ = chars.length; i < len$; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 7;
                    break;
                default:
                    mask = 90;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }


    private static final int HEADER_SIZE = 4;
    private static final int DEFAULT_BUFFER_SIZE = 256;
    private static final int MAX_PACKET_LENGTH = 1073741824;

    private static final String[] messages = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
}
