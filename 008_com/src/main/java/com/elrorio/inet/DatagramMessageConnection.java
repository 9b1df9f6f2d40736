package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatagramMessageConnection implements Connection2 
{
	
	
	
	private final DatagramSocket socket;
	
	private final InetSocketAddress localAddress;
	
	private final DatagramSender sender;
	
	private final DatagramReceiver receiver;
	
	private final Lock lock;
	
	private final Logger logger;

	public DatagramMessageConnection(DatagramSocket socket, DataCodec<AbstractEndpoint> codec, int bufferSize)
	{
		Assert.notNull(socket);
		this.socket = socket;
		localAddress = (InetSocketAddress)this.socket.getLocalSocketAddress();
		sender = new DatagramSender(codec, bufferSize);
		receiver = new DatagramReceiver(codec, bufferSize);
		lock = new ReentrantLock();
		logger = Logger.getLogger(text[3]);
	}
	
	public InetSocketAddress getAddress() {
		return localAddress;
	}

	public void send(AbstractEndpoint message) throws IOException 
	{
		lock.lock();
		try {
			logOutgoing(message);
			sender.send(message, socket);
		} catch (Throwable e) {
			throw IOTools.ioException(e);
		} finally {
			lock.unlock();
		}
	}

	public AbstractEndpoint receive() throws IOException 
	{
		try {
			AbstractEndpoint message = receiver.receive(socket);
			logIncoming(message);
			return message;
		} catch (Throwable e) {
			throw IOTools.ioException(e);
		}
	}

	public void close() {
		IOTools.close(socket);
	}
	
	@Override
	public String toString() {
		return text[0] + socket + '}';
	}
	private static final int[] keys = {59, 44, 58, 57, 85};
	private static final String[] text = {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
	};
	private static char[] toXorChars(String value) {
		char[] c = value.toCharArray();
		if (c.length < 2) c[0] ^= 0x55;
		return c;
	}
	private static String xorToString(char[] value) {
		for (int i = 0, len = value.length; i < len; i++)
			value[i] ^= keys[i % 5];
		return new String(value).intern();
	}
	
	
	private void logOutgoing(AbstractEndpoint message) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, String.format(text[1], localAddress, message.remoteAddress, message));			
			if (BandwidthThrottle.verbose == 0) {
				return;
			}
		}
		if (logger.isLoggable(Level.FINER) 
			&& isLoggableMessage(message)) 
		{
			logger.log(Level.FINER, String.format(text[1], localAddress, message.remoteAddress, message));			
		}
	}
	
	private void logIncoming(AbstractEndpoint message) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, String.format(text[2], localAddress, message.localAddress, message));			
			if (BandwidthThrottle.verbose == 0) {
				return;
			}
		}
		if (logger.isLoggable(Level.FINER) 
			&& isLoggableMessage(message)) 
		{
			logger.log(Level.FINER, String.format(text[2], localAddress, message.localAddress, message));			
		}
	}
	
	private boolean isLoggableMessage(AbstractEndpoint message) {
		Class<?> type = message.getClass();
		return 
			   type != UpdateMessage.class
			&& type != TimestampedMessage.class 
			&& type != TimedMessage.class; 
	}
	
}
