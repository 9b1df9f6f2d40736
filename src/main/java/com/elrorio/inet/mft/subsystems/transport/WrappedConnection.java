/*
 * Adapts a util.net connection to the inet Connection interface. Address, port, close, closed
 * state, equals, hashCode and toString all delegate to the wrapped connection. getTimeout reports
 * 0, while setTimeout and both stream getters throw an IOException with a decoded message. It also
 * holds a static shared string that FileUploadTask writes in its constructor and reads while
 * walking key rings.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WrappedConnection implements com.elrorio.inet.util.connection.Connection {

    private final com.elrorio.util.net.connection.Connection connection;

    /**
     * Rejects a null connection, because every delegating method dereferences it.
     */
    public WrappedConnection(com.elrorio.util.net.connection.Connection connection) {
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
    public void setTimeout(long l) throws IOException {
        throw new IOException(strings[0]);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        throw new IOException(strings[1]);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException(strings[0]);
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
     * Two wrappers are equal when their wrapped connections are equal, and hashCode uses that same
     * connection's hash, so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WrappedConnection that = (WrappedConnection)o;

        if (!connection.equals(that.connection)) return false;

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

    /**
     * The value is static, so it belongs to the class and is seen by every instance and thread,
     * not by one connection.
     */
    public static void setSharedValue(String sharedValue) {
        WrappedConnection.sharedValue = sharedValue;
    }

    public static String getSharedValue() {
        return sharedValue;
    }

    private static String sharedValue;

    private static final String[] strings;

    // decodes the packed string table, chunk by chunk
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0016';
        // Sets the shared value to null at class initialization, so the key ring walk takes the
        // null path until FileUploadTask's constructor assigns it.
        setSharedValue(null);
        int offset = -1;
        // Each chunk's chars are XORed with 39 ^ mask. For example, index 0 gives mask 35, and 39
        // ^ 35 = 4. The char after a chunk holds the next chunk's length, and the loop stops once
        // offset reaches packedLength.
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (39 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

}
