package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectionWrapper implements Connection {
    private final com.elrorio.util.net.Connection connection;
    private static final String[] strings;

    static {
        strings = new String[]{decode(decodeChars("")), decode(decodeChars(""))};
    }

    public ConnectionWrapper(com.elrorio.util.net.Connection connection) {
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

    public void setTimeout(long l) throws IOException {
        throw new IOException(strings[1]);
    }

    public InputStream getInputStream() throws IOException {
        throw new IOException(strings[1]);
    }

    public OutputStream getOutputStream() throws IOException {
        throw new IOException(strings[1]);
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

        ConnectionWrapper that = (ConnectionWrapper) o;

        if (!connection.equals(that.connection)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return connection.hashCode();
    }

    @Override
    public String toString() {
        return strings[0] + connection + '}';
    }

    // Prepares an encoded string table entry for decoding
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0]  ^= '$';
        }

        return chars;
    }

    // XOR-decodes a string table entry with a repeating five-char key
    private static String decode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            final char c = chars[i];
            int l;
            switch(i % 5) {
                case 0: l = 'q'; break;
                case 1: l = ';'; break;
                case 2: l = '\u001d'; break;
                case 3: l = '8'; break;
                default: l = '$'; break;
            }
            chars[i] = (char)(c ^ l);
        }

        return new String(chars).intern();
    }
}
