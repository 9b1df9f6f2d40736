package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectionAdapter implements Connection {

	private final com.elrorio.util.net.connection.Connection connection;
	
	public ConnectionAdapter( com.elrorio.util.net.connection.Connection connection ) {
		Parameters.assertNotNull(connection);
		this.connection = connection;
	}

	@Override
	public String getRemoteAddress() {
		return connection.remoteAddress().getHost();
	}

	@Override
	public int getRemotePort() {
		return connection.remoteAddress().getPort();
	}
	
	@Override
	public String getLocalAddress() {
		return connection.localAddress().getHost();
	}

	@Override
	public int getLocalPort() {
		return connection.localAddress().getPort();
	}
	
	@Override
	public long getTimeout() throws IOException {
		return 0L;
	}

	@Override
	public void setTimeout( long timeout ) throws IOException {
		throw new IOException(messages[0]);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		throw new IOException(messages[1]);
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		throw new IOException(messages[1]);
	}

	@Override
	public void close() {
		connection.close();
	}
	
	@Override
	public boolean isClosed() {
		return connection.closed();
	}

	@Override
	public boolean equals( Object o ) {
		if (this == o) return true;
		else if (o == null || getClass() != o.getClass()) return false;
		else {
			ConnectionAdapter other = (ConnectionAdapter) o;
			if (!connection.equals(other.connection)) return false;
			return true;
		}
	}

	@Override
	public int hashCode() {
		return connection.hashCode();
	}
	
	@Override
	public String toString() {
		return connection.toString();
	}
	
	public static void setIndexes( int[] values ) {
		indexes = values;
	}
	
	public static int[] getIndexes() {
		return indexes;
	}
	
	private static int decodeKey( int index ) {
		switch (index % 7) {
			case 0: return 104;
			case 1: return 55;
			case 2: return 27;
			case 3: return 68;
			case 4: return 105;
			case 5: return 48;
			default: return 92;
		}
	}
	
	private static int[] indexes;
	private static final String[] messages;
	static {
			int i=0; 
			messages = new String[2]; 
			String data = "";
			int dataSz = data.length();
			setIndexes(new int[4]); 
			int chunkLength = 22;
			for (int pos = -1; ; ) {
				pos++;
				char[] cs = data.substring(pos, pos+chunkLength).toCharArray(); 
				// a chunk shorter than two characters gets a single pass
				for (int j = 0, length = cs.length; length > 1 ? j < length : j == 0; j++) { 
					cs[j] ^= 36 ^ decodeKey(j);
				}
				messages[i++] = new String(cs).intern(); 
				pos += chunkLength; 
				if (pos < dataSz) {
					// the character before each further chunk holds its length
					chunkLength = data.charAt(pos);
				} else { 
					break;
				}
			 } 		
		}
	
}
