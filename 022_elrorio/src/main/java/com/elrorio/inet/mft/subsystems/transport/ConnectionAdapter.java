/*
 * Adapts a connection from the util.net connection package to the inet Connection interface.
 * Address, port, close state, equality, hash and string form are all forwarded to the wrapped
 * delegate. Timeouts and streams are not forwarded: getTimeout reports zero, and setTimeout,
 * getInputStream and getOutputStream each throw IOException with a message from the static
 * messages table. The adapter keeps no state besides the delegate, so two adapters are equal
 * exactly when their delegates are.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectionAdapter implements Connection {

    /**
     * The wrapped connection, set once in the constructor and never null afterwards.
     */
    private final com.elrorio.util.net.connection.Connection delegate;

    public ConnectionAdapter(com.elrorio.util.net.connection.Connection delegate) {
        // Rejects a null delegate here, so every forwarding method can dereference it without
        // further checks.
        Parameters.assertNotNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public String getRemoteAddress() {
        // Host part of the delegate's remote address; getRemotePort reads the port from the same
        // address object.
        return delegate.remoteAddress().getHost();
    }

    @Override
    public int getRemotePort() {
        return delegate.remoteAddress().getPort();
    }

    @Override
    public String getLocalAddress() {
        return delegate.localAddress().getHost();
    }

    @Override
    public int getLocalPort() {
        return delegate.localAddress().getPort();
    }

    @Override
    public long getTimeout() throws IOException {
        // Zero is returned because no timeout is read from the delegate or kept here.
        return 0;
    }

    @Override
    public void setTimeout(long timeout) throws IOException {
        // Uses entry 1 of messages, the same message that getOutputStream throws with.
        throw new IOException(messages[1]);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Uses entry 0 of messages, the only place that entry is used in this class.
        throw new IOException(messages[0]);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException(messages[1]);
    }

    @Override
    public void close() {
        // Closing passes straight through, and isClosed then reads the delegate's own closed flag.
        delegate.close();
    }

    @Override
    public boolean isClosed() {
        return delegate.closed();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps equality symmetric, so a subclass
        // instance never equals a plain ConnectionAdapter.
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionAdapter that = (ConnectionAdapter) o;

        // Both equality and hashCode come from the delegate, which keeps the two consistent.
        return delegate.equals(that.delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    /**
     * Holds two entries filled by the static initializer below. Index 0 is used for input-stream
     * failures, and index 1 for timeout and output-stream failures.
     */
    private static final String[] messages;

    // Decodes the masked message constants.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 22;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (1 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }
}
