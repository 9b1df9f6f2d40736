package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectionAdapter implements Connection {

    private final com.elrorio.util.net.Connection connection;

    private static final String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
    };

    public ConnectionAdapter(com.elrorio.util.net.Connection connection) {
        Assert.notNull(connection);
        this.connection = connection;
    }

    public String getRemoteAddress() {
        return connection.getRemoteAddress().getHost();
    }

    public int getRemotePort() {
        return connection.getRemoteAddress().getPort();
    }

    public String getLocalAddress() {
        return connection.getLocalAddress().getHost();
    }

    public int getLocalPort() {
        return connection.getLocalAddress().getPort();
    }

    public long getTimeout() throws IOException {
        return 0;
    }

    public void setTimeout(long timeout) throws IOException {
        throw new IOException(strings[0]);
    }

    public InputStream getInputStream() throws IOException {
        throw new IOException(strings[0]);
    }

    public OutputStream getOutputStream() throws IOException {
        throw new IOException(strings[0]);
    }

    public void close() {
        connection.close();
    }

    public boolean isClosed() {
        return connection.isClosed();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionAdapter that = (ConnectionAdapter)o;

        if (!connection.equals(that.connection)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return connection.hashCode();
    }

    @Override
    public String toString() {
        return strings[1] + connection + '}';
    }

    // Prepares an encoded string for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= (char)(0 ^ 0xB);
        return chars;
    }

    // Decodes an encoded string with a five-byte XOR key.
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 0x51;
                    break;
                case 1:
                    key = 0x26;
                    break;
                case 2:
                    key = 0x16;
                    break;
                case 3:
                    key = 0x56;
                    break;
                default:
                    key = 0xB;
                    break;
            }
            chars[i] ^= (char)key;
        }
        return new String(chars).intern();
    }
}
