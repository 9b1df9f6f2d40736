/*
 * Adapts a util.net connection to the inet Connection interface. Addresses and ports are read from
 * the wrapped connection's remote and local endpoints, and close and isClosed are passed through
 * to it. Timeouts always read as zero and cannot be set, and both stream accessors throw
 * IOException, so only the endpoint and lifecycle calls are usable. Equality and hashing follow
 * the wrapped connection, so two wrappers around the same connection are interchangeable as map
 * keys.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectionWrapper implements Connection {

    private final com.elrorio.util.net.connection.Connection connection;

    public ConnectionWrapper(com.elrorio.util.net.connection.Connection connection) {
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

    /**
     * Always reports zero; together with setTimeout refusing changes, the wrapper exposes no
     * timeout control.
     */
    @Override
    public long getTimeout() throws IOException {
        return 0;
    }

    /**
     * Every call fails with the second message, whatever value is passed.
     */
    @Override
    public void setTimeout(long l) throws IOException {
        throw new IOException(messages[1]);
    }

    /**
     * Reading through the wrapper is refused with the first message; getOutputStream fails the
     * same way for writing.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        throw new IOException(messages[0]);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException(messages[0]);
    }

    @Override
    public void close() {
        connection.close();
    }

    @Override
    public boolean isClosed() {
        return connection.closed();
    }

    /**
     * Requires the exact same class, so an instance of a subclass is never equal to a plain
     * ConnectionWrapper even around the same connection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionWrapper that = (ConnectionWrapper) o;

        if (!connection.equals(that.connection)) return false;

        return true;
    }

    /**
     * Uses the wrapped connection's hash, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return connection.hashCode();
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    /**
     * Replaces the shared static array; the class initializer installs a two-slot array here.
     */
    public static void setParameters(Parameters[] arg) {
        ConnectionWrapper.parameters = arg;
        return;
    }
    public static Parameters[] getParameters() {
        return parameters;
    }

    private static Parameters[] parameters;

    /**
     * Index 0 is the text for refused stream access and index 1 the text for a refused timeout
     * change.
     */
    private static final String[] messages;

    // decodes the message table; each part after the first is preceded by its length
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0016';
        setParameters(new Parameters[2]);
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int secondaryKey = 0x39;
            int x = 0;
            do {
                int y = secondaryKey;
                char currentChar = chars[x];
                switch (x%7) {
                case 0:
                    y ^= 0x32;
                    break;
                case 1:
                    y ^= 0x20;
                    break;
                case 2:
                    y ^= 0x1c;
                    break;
                case 3:
                    y ^= 0x44;
                    break;
                case 4:
                    y ^= 0x34;
                    break;
                case 5:
                    y ^= 0x42;
                    break;
                default:
                    y ^= 0x3f;
                    break;
                }
                chars[x] = (char) (currentChar ^ y);
                x++;
            } while (x < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        messages = decoded;
    }

}
