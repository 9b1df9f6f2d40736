package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.SyncMessageConnectionImpl;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SyncMessageChannel 
{
	
	private final Protector<SyncMessageConnectionImpl<Value>> protector;
	private final SyncMessageConnectionImpl<Value> connection;
	private final int version;
	private final Logger logger;

	public SyncMessageChannel(SyncRawConnection connection, DataCodec<Value> codec, int version, 
		                      Protector<SyncMessageConnectionImpl<Value>> protector, 
		                      Logger logger)
	{
		Assert.notNull(connection);
		this.connection = new SyncMessageConnectionImpl<Value>(connection, codec);
		this.version = version;
		Assert.notNull(protector);
		this.protector = protector;
		Assert.notNull(logger);
		this.logger = logger;
		logConnected();
	}
	
	public TransportAddress getLocalAddress() {
		return connection.getLocalAddress();
	}
	
	public TransportAddress getRemoteAddress() {
		return connection.getRemoteAddress();
	}
	
	public void handshake() throws IOException {
		IntValue ack = request(new IdMessage(version));
		checkVersion(ack.value);
	}
	
	public <M extends Value> M request(Value message) throws IOException {
		send(message);
		Value reply = receive();
		checkError(reply);
		return (M)reply;
	}
	
	public void send(Value message) throws IOException {
		logSend(message);
		connection.write(message);
	}
	
	public void sendQuietly(Value message) {
		try {
			send(message);
		} catch (Exception e) {
		}		
	}
	
	public Value receive() throws ConnectionException {
		Value message = connection.read();
		logReceive(message);
		return message;
	}
	
	public void checkError(Value message) throws DetailedIOException {
		if (message instanceof TextMessage2) {
			throw new DetailedIOException(((TextMessage2)message).text);
		}
	}
	
	public void protect() throws IOException {
		try {
			protector.protect(connection);
		} catch (Exception e) {
			throw IOTools.ioException(e);
		}		
	}
	
	public void unprotect() throws IOException {
		try {
			protector.unprotect(connection);
		} catch (Exception e) {
			throw IOTools.ioException(e);
		}		
	}
	
	public void close() {
		connection.close();
		logClosed();
	}
	
	@Override
	public String toString() {
		return strings[3] + protector + strings[5] + connection + strings[4] + version + '}';
	}
	private static final int[] keys = {52, 20, 80, 12, 53};
	private static final String[] strings = {
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))
		, xorToString(toXorChars(""))
		, xorToString(toXorChars(""))
		, xorToString(toXorChars(""))
		, xorToString(toXorChars(""))
		, xorToString(toXorChars(""))
		, xorToString(toXorChars(""))
	};
	private static char[] toXorChars(String value) {
		char[] c = value.toCharArray();
		if (c.length < 2) c[0] ^= 0x35;
		return c;
	}
	private static String xorToString(char[] value) {
		for (int i = 0, len = value.length; i < len; i++)
			value[i] ^= keys[i % 5];
		return new String(value).intern();
	}

	private void checkVersion(int version) throws IOException {
		if (this.version != version) {
			throw new IOException(String.format(strings[0], this.version, version));
		}
	}
	
	private void logConnected() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, String.format(strings[2], connection.getLocalAddress(), connection.getRemoteAddress()));
		}
	}
	
	private void logClosed() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, String.format(strings[7], connection.getLocalAddress(), connection.getRemoteAddress()));
		}
	}
	
	private void logSend(Value message) {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, String.format(strings[6], connection.getLocalAddress(), connection.getRemoteAddress(), message));
		}
	}
	
	private void logReceive(Value message) {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, String.format(strings[1], connection.getRemoteAddress(), connection.getLocalAddress(), message));
		}
	}

}
