package com.elrorio.inet.udp;

import com.elrorio.inet.packet.EchoReply;
import com.elrorio.inet.packet.EchoRequest;
import com.elrorio.inet.packet.Packet;
import com.elrorio.inet.packet.PacketVisitor;
import com.elrorio.inet.transfer.DatagramTransport;
import com.elrorio.inet.transfer.PacketDispatcher;
import com.elrorio.inet.transfer.PacketListener;
import com.elrorio.inet.transfer.ReceivingTransfer;
import com.elrorio.inet.transfer.SendingTransfer;
import com.elrorio.inet.transfer.Session;
import com.elrorio.inet.transfer.Transfer;
import com.elrorio.inet.transfer.Transport;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.SequenceGenerator;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UdpEndpoint implements Endpoint, PacketListener, PacketVisitor {

	private static final Time socketTimeout;
	private static final int bufferSize = 0x10000;

	private final DataCodec<Packet> codec;

	private final int retryCount;
	private final int sendWindow;
	private final int receiveWindow;
	private final int ackTimeout;
	private final int windowSize;
	private final int chunkSize;
	private final Integer socketBufferSize;

	private Time timeout;

	private final Logger logger;
	private PacketDispatcher session;
	private Transport transport;
	private InetSocketAddress localAddress;
	private SequenceGenerator sequence;

	public UdpEndpoint(DataCodec<Packet> codec, int retryCount, int sendWindow, int receiveWindow, int ackTimeout, int windowSize, int chunkSize, Integer socketBufferSize, Time timeout, Logger logger) {
		super();

		Parameters.assertNotNull(codec);
		this.codec = codec;

		Parameters.assertGreater(windowSize, 0L, strings[1]);
		boolean testMode = DefaultSessionFactory.isTestMode();
		this.windowSize = windowSize;

		Parameters.assertGreater(retryCount, 0L, strings[5]);
		this.retryCount = retryCount;

		Parameters.assertGreater(sendWindow, 0L, strings[8]);
		this.sendWindow = sendWindow;

		Parameters.assertGreater(receiveWindow, 0L, strings[10]);
		this.receiveWindow = receiveWindow;

		Parameters.assertGreater(ackTimeout, 0L, strings[2]);
		this.ackTimeout = ackTimeout;

		Parameters.assertGreater(chunkSize, 0L, strings[3]);
		this.chunkSize = chunkSize;

		Parameters.assertNotNull(timeout);
		this.timeout = timeout;

		Parameters.assertTrue(socketBufferSize == null || socketBufferSize > 0, strings[6]);
		this.socketBufferSize = socketBufferSize;

		Parameters.assertNotNull(logger);
		this.logger = logger;

		if (!testMode) Parameters.setMarker(new String[3]);
	}

	@Override
	public int getWindowSize() {
		return this.windowSize;
	}

	@Override
	public void bind(InetSocketAddress serverSocket) throws IOException {
		Parameters.assertNotNull(serverSocket);
		this.localAddress = serverSocket;
		try {
			this.initSequence();
			this.openTransport();
			this.startSession();
			this.logBound();
		} catch (Throwable e) {
			this.close();
			throw Exceptions.wrap(e);
		}
	}

	@Override
	public void close() {
		this.closeSession();
		this.closeTransport();
		this.logClosed();
	}

	@Override
	public InetSocketAddress getLocalAddress() {
		return this.localAddress;
	}

	@Override
	public Transfer openReader(InputStream input, InetSocketAddress address, Session sessionFactory) {
		int id = (int) this.sequence.next();
		boolean testMode = DefaultSessionFactory.isLive();
		sessionFactory.setPacketSize(this.retryCount);
		SendingTransfer c = new SendingTransfer(id, input, address, this.session, this.sendWindow, this.receiveWindow, this.ackTimeout, this.windowSize, this.timeout, sessionFactory, true, this.logger);
		if (Parameters.getMarker() == null) DefaultSessionFactory.setTestMode(!testMode);
		return c;
	}

	@Override
	public Transfer openWriter(OutputStream output, InetSocketAddress address) {
		int id = (int) this.sequence.next();
		return new ReceivingTransfer(id, output, true, address, this.session, this.windowSize, this.chunkSize, this.timeout, false, this.logger);
	}

	@Override
	public Transfer openReader(int id, InputStream input, InetSocketAddress address, Session sessionFactory) {
		sessionFactory.setPacketSize(this.retryCount);
		return new SendingTransfer(id, input, address, this.session, this.sendWindow, this.receiveWindow, this.ackTimeout, this.windowSize, this.timeout, sessionFactory, false, this.logger);
	}

	@Override
	public Transfer openWriter(int id, OutputStream output, InetSocketAddress address) {
		return new ReceivingTransfer(id, output, false, address, this.session, this.windowSize, this.chunkSize, this.timeout, true, this.logger);
	}

	@Override
	public void onPacket(PacketDispatcher session, Packet packet) {
		try {
			packet.accept(this);
		} catch (Exception e) {
			// Ignored
		}
	}

	@Override
	public void onError(PacketDispatcher session, Throwable exception) {
		this.logError(strings[0], exception);
	}

	@Override
	public void visit(EchoRequest msg) {
		EchoReply p = new EchoReply(msg.id);
		p.payload = msg.payload;
		this.handlePacket(p);
	}

	private void handlePacket(Packet msg) {
		try {
			this.transport.send(msg);
		} catch (Throwable t) {
			this.logDebug(t);
		}
	}

	private void initSequence() {
		this.sequence = new SequenceGenerator(0L, 2147483647L);
	}

	private void openTransport() throws Exception {
		DatagramSocket socket = this.createSocket();
		this.transport = new DatagramTransport(socket, this.codec, bufferSize);
	}

	private DatagramSocket createSocket() throws Exception {
		DatagramSocket socket = new DatagramSocket(this.localAddress);
		try {
			socket.setReuseAddress(true);
			socket.setSoTimeout((int) socketTimeout.toMillis());
			if (this.socketBufferSize != null) {
				socket.setSendBufferSize(this.socketBufferSize);
				socket.setReceiveBufferSize(this.socketBufferSize);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		this.localAddress = (InetSocketAddress) socket.getLocalSocketAddress();
		return socket;
	}

	protected void startSession() {
		this.session = new PacketDispatcher(this.transport);
		this.session.addListener(this);
	}

	private void closeSession() {
		if (this.session != null) {
			this.session.close();
		}
	}

	private void closeTransport() {
		if (this.transport != null) {
			this.transport.close();
		}
	}

	private void logBound() {
		if (this.logger.isLoggable(Level.INFO)) {
			this.logger.log(Level.INFO, String.format(strings[4], new Object[] { this.localAddress }));
		}
	}

	private void logClosed() {
		if (this.logger.isLoggable(Level.INFO)) {
			this.logger.log(Level.INFO, String.format(strings[9], new Object[] { this.localAddress }));
		}
	}

	private void logError(String message, Throwable t) {
		if (this.logger.isLoggable(Level.WARNING) && t.getClass() != OutOfMemoryError.class) {
			this.logger.log(Level.WARNING, message, t);
		}
	}

	private void logDebug(Throwable t) {
		if (this.logger.isLoggable(Level.FINER)) {
			this.logger.log(Level.FINER, strings[7], t);
		}
	}

	private static Exception wrapException(Exception e) {
		return e;
	}

	private static final String[] strings;

	static {
		// decodes the string table
		String[] decoded = new String[11];
		int count = 0;
		String prologue = "";
		int modulus = prologue.length();
		char frameLength = '%';
		int offset = -1;
		int mask = 0x5b;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] block = prologue.substring(offset, offset + frameLength).toCharArray();
			int position = 0;
			do {
				int bitMap;

				switch (position % 7) {
				case 0:
					bitMap = 0x2e;
					break;
				case 1:
					bitMap = 0x1d;
					break;
				case 2:
					bitMap = 0x78;
					break;
				case 3:
					bitMap = 0x74;
					break;
				case 4:
					bitMap = 0x7f;
					break;
				case 5:
					bitMap = 0x3a;
					break;
				default:
					bitMap = 0x4d;
				}

				block[position] = (char) (block[position] ^ (mask ^ bitMap));
				++position;
			} while (position < block.length);
			decoded[count++] = new String(block).intern();
			if ((offset += frameLength) < modulus) {
				frameLength = prologue.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			prologue = "";
			modulus = prologue.length();
			frameLength = '"';
			offset = -1;
			mask = 0x50;
			lastPart = true;
		}
		strings = decoded;
		socketTimeout = Time.seconds(1L);
	}
}
