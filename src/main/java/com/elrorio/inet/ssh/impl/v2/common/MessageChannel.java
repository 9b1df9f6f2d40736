package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.inet.ssh.impl.common.Compression;
import com.elrorio.inet.ssh.impl.common.Mac;
import com.elrorio.inet.ssh.impl.common.NullCipher;
import com.elrorio.inet.ssh.impl.common.NullCompression;
import com.elrorio.inet.ssh.impl.common.NullMac;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnknown;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.BufferInputStream;
import com.elrorio.util.BufferOutputStream;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * This class is responsible for storing and retrieving SSH protocol messages
 * to/from streams.
 */
public class MessageChannel {

	private static final int DEFAULT_BUFFER_SIZE = 256;

	private static final int MAX_PACKET_LENGTH = 64 * 1024;
	private static final int MIN_PADDING_LENGTH = 4;

	private static final int DEFAULT_DIVISOR = 8;

	private static final NullCipher DEFAULT_CIPHER = new NullCipher();

	private static final NullCompression DEFAULT_COMPRESSION = new NullCompression();

	private static final NullMac DEFAULT_MAC = new NullMac();

	private final Buffer incomingBuffer = new Buffer(DEFAULT_BUFFER_SIZE);
	private final Buffer outgoingBuffer = new Buffer(DEFAULT_BUFFER_SIZE);

	private final BufferInputStream incomingBufferIn = new BufferInputStream(incomingBuffer);
	private final BufferOutputStream outgoingBufferOut = new BufferOutputStream(outgoingBuffer);

	private final Buffer incomingMessageBuffer = new Buffer(DEFAULT_BUFFER_SIZE);
	private final Buffer outgoingMessageBuffer = new Buffer(DEFAULT_BUFFER_SIZE);

	private final BufferInputStream incomingMessageBufferIn = new BufferInputStream(incomingMessageBuffer);
	private final BufferOutputStream incomingMessageBufferOut = new BufferOutputStream(incomingMessageBuffer);
	private final BufferOutputStream outgoingMessageBufferOut = new BufferOutputStream(outgoingMessageBuffer);

	private final Random random = new Random();

	private Cipher encipher = DEFAULT_CIPHER;
	private Cipher decipher = DEFAULT_CIPHER;

	private Compression compressor = DEFAULT_COMPRESSION;
	private Compression decompressor = DEFAULT_COMPRESSION;

	private Mac incomingMac = DEFAULT_MAC;
	private Mac outgoingMac = DEFAULT_MAC;

	/**
	 * @return $encipher$
	 */
	public Cipher getOutgoingCipher() {
		return encipher;
	}

	/**
	 * @throws IllegalArgumentException if <code>encipher</code> is null;
	 * @param encipher cipher to be used for processing outgoing messages
	 */
	public void setOutgoingCipher(Cipher encipher) {
		Assert.notNull(encipher);
		this.encipher = encipher;
	}

	/**
	 * @return $decipher$
	 */
	public Cipher getIncomingCipher() {
		return decipher;
	}

	/**
	 * @throws IllegalArgumentException if <code>decipher</code> is null;
	 * @param decipher
	 */
	public void setIncomingCipher(Cipher decipher) {
		Assert.notNull(decipher);
		this.decipher = decipher;
	}

	/**
	 * @return the compressor to be used for processing outgoing messages
	 */
	public Compression getOutgoingCompression() {
		return compressor;
	}

	/**
	 * Sets the outgoing compression mechanism.
	 * @param compressor compressor to be used for processing outgoing messages
	 * @throws IllegalArgumentException if <code>compressor</code> is null;
	 */
	public void setOutgoingCompression(Compression compressor) {
		Assert.notNull(compressor);
		this.compressor = compressor;
	}

	/**
	 * @return the decompressor to be used for processing incoming messages
	 */
	public Compression getIncomingCompression() {
		return decompressor;
	}

	/**
	 * Sets the incoming decompression mechanism.
	 * @param decompressor decompressor to be used for processing incoming messages
	 * @throws IllegalArgumentException if <code>decompressor</code> is null;
	 */
	public void setIncomingCompression(Compression decompressor) {
		Assert.notNull(decompressor);
		this.decompressor = decompressor;
	}

	/**
	 * @return the algorithm used for verifying integrity of incoming messages
	 */
	public Mac getIncomingMac() {
		return incomingMac;
	}

	/**
	 * Sets the incoming integrity verification mechanism.
	 * @param incomingMac mechanism used for verifying integrity of incoming messages
	 */
	public void setIncomingMac(Mac incomingMac) {
		Assert.notNull(incomingMac);
		this.incomingMac = incomingMac;
	}

	/**
	 * @return the algorithm used for verifying integrity of outgoing messages
	 */
	public Mac getOutgoingMac() {
		return outgoingMac;
	}

	/**
	 * Sets the outgoing integrity verification mechanism.
	 * @param outgoingMac mechanism used for verifying integrity of outgoing messages.
	 */
	public void setOutgoingMac(Mac outgoingMac) {
		Assert.notNull(outgoingMac);
		this.outgoingMac = outgoingMac;
	}

	/**
	 * Writes a message to the output stream.
	 * @param msg message to be stored in the output stream
	 * @throws java.io.IOException if an I/O error occurs.
	 */
	public void writeMessage(SshMsg msg) throws IOException {
		synchronized (outgoingBuffer) {
			msg.setId(TransportOptions.getOutgoingMessageId(msg.getSession()));
			reserveLengthFieldsPlace();
			createPayload(msg);
			fillLengthFields(createPadding());
			createMac(msg);
			encryptPacket();
			OutputStream outputStream = msg.getSession().getConnection().getOutputStream();
			outputStream.write(outgoingBuffer.getBuffer(), 0, outgoingBuffer.getLength());
			outputStream.flush();
		}
	}

	/**
	 * Reads an SSH protocol message from the input stream.
	 * @param session session from which the message should be read
	 * @return different subtypes of {@link com.elrorio.inet.ssh.impl.common.SshMsg} depending on message type
	 * @throws IOException if an I/O error occurs.
	 */
	public SshMsg readMessage(Session session) throws IOException {
		synchronized (incomingBuffer) {
			readPacket(session.getConnection().getInputStream());
			SshMsg msg = createMessage(session);
			msg.setId(TransportOptions.getIncomingMessageId(msg.getSession()));
			verifyMac(msg);
			return msg;
		}
	}

	private void reserveLengthFieldsPlace() {
		// room for the packet length (uint32) and padding length (byte) fields
		outgoingBuffer.setLength(5);
		outgoingBufferOut.setIndex(outgoingBuffer.getLength());
	}

	private void createPayload(SshMsg msg) throws IOException {
		serializeMessage(msg);
		compressor.process(outgoingMessageBuffer.getBuffer(), 0, outgoingMessageBuffer.getLength(), outgoingBufferOut);
	}

	private void serializeMessage(SshMsg msg) throws IOException {
		SshMsgAssembler assembler = (SshMsgAssembler) msg.getSession().getOption(msg.getClass());
		if (assembler == null) {
			throw new IOException("unsupported message type");
		}
		outgoingMessageBuffer.reset();
		outgoingMessageBufferOut.reset();
		SshByte.writeValue(assembler.getMessageType(), outgoingMessageBufferOut);
		assembler.storeMessage(msg, outgoingMessageBufferOut);
	}

	private int createPadding() {
		int paddingLength = computePaddingLength();
		try {
			for (int i = 0; i < paddingLength; i++) {
				outgoingBufferOut.write(random.nextInt());
			}
			return paddingLength;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private int computePaddingLength() {
		int blockLength = encipher.getBlockLength() > DEFAULT_DIVISOR ? encipher.getBlockLength() : DEFAULT_DIVISOR;
		int result = blockLength - outgoingBuffer.getLength() % blockLength;
		return result >= MIN_PADDING_LENGTH ? result : result + blockLength;
	}

	private void fillLengthFields(int paddingLength) throws IOException {
		outgoingBufferOut.reset();
		SshUint32.writeValue(outgoingBuffer.getLength() - 4, outgoingBufferOut);
		SshByte.writeValue(paddingLength, outgoingBufferOut);
	}

	private void createMac(SshMsg msg) {
		outgoingMac.update((int) msg.getId());
		outgoingMac.update(outgoingBuffer.getBuffer(), 0, outgoingBuffer.getLength());
		int macIndex = outgoingBuffer.getLength();
		outgoingBuffer.allocate(outgoingMac.getLength());
		outgoingMac.compute(outgoingBuffer.getBuffer(), macIndex);
		outgoingBuffer.setLength(outgoingBuffer.getLength() + outgoingMac.getLength());
	}

	private void encryptPacket() {
		encipher.process(
			outgoingBuffer.getBuffer(), 0, outgoingBuffer.getLength() - outgoingMac.getLength(),
			outgoingBuffer.getBuffer(), 0
		);
	}

	private void readPacket(InputStream stream) throws IOException {
		incomingBuffer.reset();
		int headerLength = computeHeaderLength();
		IOTools.read(incomingBuffer, headerLength, stream);
		decipher.process(incomingBuffer.getBuffer(), 0, incomingBuffer.getLength(), incomingBuffer.getBuffer(), 0);
		incomingBufferIn.reset();
		int packetLength = (int)SshUint32.readValue(incomingBufferIn);
		if (packetLength < 0 || packetLength > MAX_PACKET_LENGTH) {
			throw new IOException("bad packet length: " + packetLength);
		}
		int bytesToRead = packetLength + 4 - incomingBuffer.getLength();
		if (bytesToRead < 0) {
			throw new IOException("bad packet length: " + packetLength);
		}
		IOTools.read(incomingBuffer, bytesToRead + incomingMac.getLength(), stream);
		decipher.process(incomingBuffer.getBuffer(), headerLength, bytesToRead, incomingBuffer.getBuffer(), headerLength);
	}

	private int computeHeaderLength() {
		return decipher.getBlockLength() > DEFAULT_DIVISOR ? decipher.getBlockLength() : DEFAULT_DIVISOR;
	}

	private SshMsg createMessage(Session session) throws IOException {
		incomingBufferIn.reset();
		int packetLength = (int)SshUint32.readValue(incomingBufferIn);
		int paddingLength = SshByte.readValue(incomingBufferIn);
		int payloadLength = packetLength - 1 - paddingLength;
		if (paddingLength < 0 || payloadLength < 0 || 5 + payloadLength > incomingBuffer.getLength() - incomingMac.getLength()) {
			throw new IOException("bad padding length: " + paddingLength);
		}
		incomingMessageBuffer.reset();
		incomingMessageBufferOut.reset();
		decompressor.process(incomingBuffer.getBuffer(), 5, payloadLength, incomingMessageBufferOut);
		incomingMessageBufferIn.reset();
		int messageType = SshByte.readValue(incomingMessageBufferIn);
		SshMsgAssembler assembler = (SshMsgAssembler) session.getOption(new Integer(messageType));
		if (assembler == null) {
			return new SshMsgUnknown(session, incomingMessageBuffer.getBuffer());
		}
		return assembler.restoreMessage(session, incomingMessageBufferIn);
	}

	private void verifyMac(SshMsg msg) throws IOException {
		computeIncomingMac(msg);
		if (!macsEqual()) {
			new InvalidMacEvent(msg.getSession()).fire();
		}
	}

	private void computeIncomingMac(SshMsg msg) {
		incomingMac.update((int) msg.getId());
		incomingMac.update(incomingBuffer.getBuffer(), 0, incomingBuffer.getLength() - incomingMac.getLength());
		if (incomingBuffer.available() < incomingMac.getLength()) {
			incomingBuffer.allocate(incomingMac.getLength());
		}
		incomingMac.compute(incomingBuffer.getBuffer(), incomingBuffer.getLength());
		incomingBuffer.setLength(incomingBuffer.getLength() + incomingMac.getLength());
	}

	private boolean macsEqual() {
		byte[] data = incomingBuffer.getBuffer();
		for (int i = incomingBuffer.getLength() - 2 * incomingMac.getLength(), j = incomingBuffer.getLength() - incomingMac.getLength(); j < incomingBuffer.getLength(); i++, j++) {
			if (data[i] != data[j]) {
				return false;
			}
		}
		return true;
	}

}
