/*
 * Adapts a utility-layer network connection to the transport layer's connection interface, taking
 * remote and local host and port from the wrapped connection's addresses and forwarding close and
 * closed-state queries. Timeouts and streams aren't supported: the timeout reads as 0, and setting
 * it or asking for either stream throws an IOException carrying one of two static messages.
 * Equality, hashing and string form all come from the wrapped connection.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectionAdapter implements Connection {

    private final com.elrorio.util.net.connection.Connection connection;

    public ConnectionAdapter(com.elrorio.util.net.connection.Connection connection) {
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
        return 0;
    }

    @Override
    public void setTimeout(long timeout) throws IOException {
        throw new IOException(messages[1]);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        throw new IOException(messages[0]);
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
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        // Comparing exact classes rather than using instanceof keeps equality symmetric with any
        // subclass, and equal adapters share a hash code because both delegate to the wrapped
        // connection.
        if(o == null || getClass() != o.getClass()) {
            return false;
        }
        ConnectionAdapter that = (ConnectionAdapter) o;
        if(!connection.equals(that.connection)) {
            return false;
        }
        return true;
    }


    @Override
    public int hashCode() {
        return connection.hashCode();
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    private static final String[] messages;
    private static String[] cachedStrings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String dictionary = "";
        int dictionaryLength = dictionary.length();
        setCachedStrings(new String[3]);
        // every segment after the first is preceded by its length
        char segmentLength = 22;
        // Starting at -1 lets the increment at the top of the loop land on 0 for the first segment
        // and later step past each length char: after the first 22-char segment the offset is 22,
        // the char there gives the next length n, and the next pass reads chars 23 through 22 + n.
        int offset = -1;
        while(true) {
            offset++;
            // Each segment is decoded on its own, so the per-index mask restarts at index 0 for
            // every message.
            decoded[count++] = decode(dictionary.substring(offset, offset + segmentLength));
            if ((offset += segmentLength) < dictionaryLength) {
                segmentLength = dictionary.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    // Reverses the XOR encoding of the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int nn = index % 7;
            // The mask char cycles through seven values by index modulo 7, and each char is XORed
            // with 87 ^ m: for index 2, 'd' (100) ^ 87 = 51.
            char m = nn == 0 ? 'l' : nn == 1 ? '\b' : nn == 2 ? 'd' : nn == 3 ? 'a' : nn == 4 ? 'F' : nn == 5 ? 'w' : '%';
            chars[index] = (char) (chars[index] ^ (87 ^ m));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static void setCachedStrings(String[] cachedStrings) {
        ConnectionAdapter.cachedStrings = cachedStrings;
    }

    public static String[] getCachedStrings() {
        return cachedStrings;
    }
}
