/*
 * Frames SFTP messages on a session's connection: each frame is a four-byte length followed by a
 * one-byte type and a body. Assemblers registered as session options encode and decode the bodies;
 * writeMessage looks them up by message class, and readMessage looks them up by type number. Each
 * direction reuses one buffer, and locking on that buffer serializes concurrent writers or readers
 * of this channel.
 */
package com.elrorio.inet.sftp.impl.common;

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

public class MessageChannel {
   /**
    * Size of the uint32 length prefix that precedes every frame.
    */
   private final static int HEADER_SIZE = 4;
   private final static int DEFAULT_BUFFER_SIZE = 0x100;
   /**
    * Upper bound on the declared frame length that readMessage accepts, which is 65536 bytes.
    */
   private final static int MAX_PACKET_LENGTH = 0x10000;

   private final Buffer incomingBuffer = new Buffer(DEFAULT_BUFFER_SIZE);
   private final Buffer outgoingBuffer = new Buffer(DEFAULT_BUFFER_SIZE);
   private final BufferInputStream incomingBufferIn = new BufferInputStream(incomingBuffer);
   private final BufferOutputStream outgoingBufferOut = new BufferOutputStream(outgoingBuffer);

   public void writeMessage(SshFxp fxp) throws IOException {
      synchronized (outgoingBuffer) {
		 SshFxpAssembler assembler = (SshFxpAssembler)fxp.getSession().getOption(fxp.getClass());
		 if (assembler == null) {
			throw new IOException("unknown message type");
         }
		 // The header bytes are reserved first and the body written after them, because the length
		 // is known only once the assembler has finished.
		 outgoingBuffer.reset();
		 outgoingBuffer.setLength(HEADER_SIZE);
		 outgoingBufferOut.setIndex(HEADER_SIZE);
		 SshByte.writeValue(assembler.getMessageType(), outgoingBufferOut);
		 assembler.store(fxp, outgoingBufferOut);
		 // Rewinds the stream to index 0 so the length overwrites the reserved header; for a type
		 // byte plus a 9-byte body, the buffer length is 14 and 10 is written.
		 outgoingBufferOut.reset();
		 SshUint32.writeValue(outgoingBuffer.getLength() - HEADER_SIZE, outgoingBufferOut);
		 OutputStream out = fxp.getSession().getConnection().getOutputStream();
		 out.write(outgoingBuffer.getBuffer(), 0, outgoingBuffer.getLength());
		 out.flush();
	  }
   }

   public SshFxp readMessage(Session session) throws IOException {
      synchronized (incomingBuffer) {
		 InputStream in = session.getConnection().getInputStream();
		 // The cast to int turns values above Integer.MAX_VALUE negative, so the len < 0 check
		 // rejects them along with anything over the limit.
		 int len = (int)SshUint32.readValue(in);
		 if (len < 0 || len > MAX_PACKET_LENGTH) {
			throw new IOException("bad packet length: " + len);
         }
		 incomingBuffer.reset();
		 IOTools.read(incomingBuffer, len, in);
		 incomingBufferIn.reset();
		 int type = SshByte.readValue(incomingBufferIn);
		 // Incoming assemblers are keyed by their Integer type number, while outgoing ones are
		 // keyed by message class; ServerProtocolService registers the init assembler this way.
		 SshFxpAssembler assembler = (SshFxpAssembler)session.getOption(new Integer(type));
		 // A type with no registered assembler yields an SshFxpUnknown instead of an error; it
		 // carries the next uint32 read from the body plus the raw bytes.
		 return assembler != null ? assembler.restore(session, incomingBufferIn) : new SshFxpUnknown(session, (int)SshUint32.readValue(incomingBufferIn), type, incomingBuffer.getBuffer(), HEADER_SIZE + 1, incomingBuffer.getLength() - HEADER_SIZE - 1);
      }
   }
}
