package com.elrorio.inet.ssh;

import java.util.EventObject;

/**
 * Broadcasts when an SSH connection is established.
 *
 */
public class SshConnectedEvent extends EventObject {
	private static final String[] strings = { xorDecode(toKeyChars("")), xorDecode(toKeyChars("")) };

    private String host;
    private int port;

    /**
     * Creates an instance of this event for the specified parameters.
     *
     * @param source Source of this event.
     * @param host   Remote host name.
     * @param port   Remote host port.
     */
    public SshConnectedEvent(Object source, String host, int port) {
        super(source);
        this.host = host;
        this.port = port;
    }

    /**
     * Returns the name of the host to which the connection was established.
     *
     * @return Remote host name.
     */
    public String getHost() {
        return host;
    }

    /**
     * Returns the remote port to which the connection was established.
     *
     * @return Remote port.
     */
    public int getPort() {
        return port;
    }

    /**
     * Returns a <code>String</code> representation of this object.
     *
     * @return <code>String</code> representation of this object.
     */
    @Override
    public String toString() {
        return strings[1] + host + strings[0] + port;
    }
    
		private static char[] toKeyChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (120 ^ chars[0]);
		return chars;
	}
 
	private static String xorDecode(char[] chars) {
		char[] decodedChars = chars;
		for (int i = 0, len = decodedChars.length; i < len; i++) {
			int j = i % 5; int k;
			if (j == 0) k = 65;
			else if (j == 1) k = 41;
			else if (j == 2) k = 47;
			else if (j == 3) k = 19;
			else  k = 120;
			decodedChars[i] ^= k;
		}
		return new String(decodedChars).intern();
	}
    
    
}
