/*
 * Frames manager messages on a session's connection. Each frame is a 4-byte length, a type byte, a
 * 4-byte id and the payload an assembler writes or reads. Assemblers are looked up in session
 * attributes, keyed by message class when writing and by Integer type when reading, and an
 * incoming type with no assembler yields a ManagerMsgUnknown. Writes and reads each lock their own
 * buffer, so one thread can write while another reads.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.UnsignedInt;
import com.elrorio.inet.Session;
import com.elrorio.inet.UnsignedByte;
import com.elrorio.util.Buffer;
import com.elrorio.util.BufferInputStream;
import com.elrorio.util.BufferOutputStream;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageChannel
{

    public MessageChannel()
    {
    }

    public void writeMessage(ManagerMsg msg)
        throws IOException
    {
        // The frame is built in shared buffer state and sent in one write, so concurrent writers
        // must not interleave.
        synchronized(outgoingBuffer)
        {
            ManagerMsgAssembler assembler = (ManagerMsgAssembler)msg.getSession().getAttribute(msg.getClass());
            if(assembler == null)
                throw new IOException(strings[0]);
            outgoingBuffer.reset();
            // Reserves 4 bytes for the length, which is only known after the payload is stored.
            outgoingBuffer.setLength(4);
            outgoingBufferOut.setIndex(4);
            UnsignedByte.writeByte(assembler.getMessageType(), outgoingBufferOut);
            UnsignedInt.writeUnsignedInt(msg.getId(), outgoingBufferOut);
            assembler.store(msg, outgoingBufferOut);
            // Rewinds the stream to index 0 so the length lands in the reserved bytes; an OkMsg
            // stores nothing, giving a 9-byte frame whose length field holds 5.
            outgoingBufferOut.reset();
            // the length prefix counts the bytes after the 4-byte header
            UnsignedInt.writeUnsignedInt((long)(outgoingBuffer.getLength() - 4), outgoingBufferOut);
            // The whole frame goes out in one write and is flushed before the lock is released.
            OutputStream out = msg.getSession().getConnection().getOutputStream();
            out.write(outgoingBuffer.getBuffer(), 0, outgoingBuffer.getLength());
            out.flush();
        }
    }

    public ManagerMsg readMessage(Session session)
        throws IOException
    {
        synchronized(incomingBuffer)
        {
            InputStream in = session.getConnection().getInputStream();
            int packetLength = (int)UnsignedInt.readUnsignedInt(in);
            // 5 is the smallest valid length, a type byte plus the id; a length above 2^31 - 1
            // turns negative under the int cast and is rejected by the lower bound.
            if(packetLength < 5 || packetLength > 0x40000000)
                throw new IOException(strings[1] + packetLength);
            incomingBuffer.reset();
            // Fills the buffer with the packet body of the announced length, then rewinds the
            // input stream to read it from the start.
            IOTools.read(incomingBuffer, packetLength, in);
            incomingBufferIn.reset();
            int type = UnsignedByte.readByte(incomingBufferIn);
            long id = UnsignedInt.readUnsignedInt(incomingBufferIn);
            ManagerMsgAssembler assembler = (ManagerMsgAssembler)session.getAttribute(new Integer(type));
            // For an unknown type the payload starts at index 5, after the type and id, so a
            // 12-byte packet gives 7 bytes of data; otherwise the assembler reads from
            // incomingBufferIn, already positioned after the id.
            return assembler == null ? new ManagerMsgUnknown(session, id, type, incomingBuffer.getBuffer(), 5, incomingBuffer.getLength() - 5) : assembler.restore(session, id, incomingBufferIn);
        }
    }

    private static final int HEADER_SIZE = 4;
    private static final int DEFAULT_BUFFER_SIZE = 256;
    private static final int MAX_PACKET_LENGTH = 0x40000000;
    private final Buffer incomingBuffer = new Buffer(256);
    private final Buffer outgoingBuffer = new Buffer(256);
    private final BufferInputStream incomingBufferIn = new BufferInputStream(incomingBuffer);
    private final BufferOutputStream outgoingBufferOut = new BufferOutputStream(outgoingBuffer);
    private static final String strings[] = {
        decodeString(encodeChars("")), decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String s)
    {
    	char[] tmp = s.toCharArray();
    	if( tmp.length<2 )
            tmp[0] ^= 17;
		return tmp;
    }

    private static String decodeString(char[] tmp)
    {
    	char[] cs = tmp;
		for(int i=0, len=tmp.length; i<len; i++ )
			switch( i%5 ) 
			{
				case 0:
					tmp[i] = (char) (cs[i]^101);
					break;
				case 1:
					tmp[i] = (char) (cs[i]^7);
					break;
				case 2:
					tmp[i] = (char) (cs[i]^52);
					break;
				case 3:
					tmp[i] = (char) (cs[i]^52);
					break;
				default:
					tmp[i] = (char) (cs[i]^17);
					break;
			}
    	return new String( tmp ).intern();
    }
}
