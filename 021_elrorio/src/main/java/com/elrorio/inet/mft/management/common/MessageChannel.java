package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.UnsignedByte;
import com.elrorio.inet.UnsignedInt;
import com.elrorio.util.Buffer;
import com.elrorio.util.BufferInputStream;
import com.elrorio.util.BufferOutputStream;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageChannel {

	private static final int HEADER_SIZE = 4;
	private static final int DEFAULT_BUFFER_SIZE = 256;
	private static final int MAX_PACKET_LENGTH = 1024*1024*1024;

	private final Buffer incomingBuffer = new Buffer(DEFAULT_BUFFER_SIZE);
	private final Buffer outgoingBuffer = new Buffer(DEFAULT_BUFFER_SIZE);
	private final BufferInputStream incomingBufferIn = new BufferInputStream(incomingBuffer);	
	private final BufferOutputStream outgoingBufferOut = new BufferOutputStream(outgoingBuffer);


	public void writeMessage(ManagerMsg msg) throws IOException {
		synchronized(outgoingBuffer) {
			ManagerMsgAssembler assembler = (ManagerMsgAssembler) msg.getSession().getOption(msg.getClass());		
			if(assembler == null) {
				throw new IOException(strings[0]);
			}
			outgoingBuffer.reset();
			outgoingBuffer.setLength(HEADER_SIZE); //header space
			outgoingBufferOut.setIndex(HEADER_SIZE);
			UnsignedByte.writeByte(assembler.getMessageType(), outgoingBufferOut);
			UnsignedInt.writeUnsignedInt(msg.getId(), outgoingBufferOut);
			assembler.store(msg, outgoingBufferOut);
			outgoingBufferOut.reset();
			UnsignedInt.writeUnsignedInt((long) (outgoingBuffer.getLength() - HEADER_SIZE), outgoingBufferOut);
			OutputStream os = msg.getSession().getConnection().getOutputStream();
			os.write(outgoingBuffer.getBuffer(), 0, outgoingBuffer.getLength());			
			os.flush();
		}		
	}

	public ManagerMsg readMessage(Session session) throws IOException {
		synchronized(incomingBuffer) {
			InputStream is = session.getConnection().getInputStream();
			int packetSize = (int) UnsignedInt.readUnsignedInt(is);
			if (packetSize < 0 || packetSize > MAX_PACKET_LENGTH) {
				throw new IOException(strings[1] + packetSize);
			}
			incomingBuffer.reset();
			IOTools.read(incomingBuffer, packetSize, is);
			incomingBufferIn.reset();
			int msgType = UnsignedByte.readByte(incomingBufferIn);
			long id = UnsignedInt.readUnsignedInt(incomingBufferIn);
			ManagerMsgAssembler assembler = (ManagerMsgAssembler) session.getOption(new Integer(msgType));
			return assembler != null ? assembler.restore(session, id, incomingBufferIn) : new ManagerMsgUnknown(session, id, msgType, incomingBuffer.getBuffer(), HEADER_SIZE + 1, incomingBuffer.getLength() - HEADER_SIZE - 1);
		}
	}

	private static final String[] strings = new String[]{
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	};

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length>1) return chars;
		chars[0] =(char)(chars[0]^(char)40);
		return chars;
	}
	
	
	private static String xorDecode(char[] chars) {
		for (int i=0,ch_len=chars.length; i<ch_len; i++) {
			switch(i%5) {
			    case 0:
			        chars[i] = (char)(((char)35)^chars[i]);
			        break;
			    case 1:
			        chars[i] = (char)(((char)58)^chars[i]);
			        break;
			    case 2:
			        chars[i] = (char)(((char)39)^chars[i]);
			        break;
			    case 3:
			        chars[i] = (char)(((char)65)^chars[i]);
			        break;
			    default:
			        chars[i] = (char)(((char)40)^chars[i]);
			}
		}
		return new String(chars).intern();
	}
}
