/*
 * Adapts a com.elrorio.util.net.connection.Connection to the
 * com.elrorio.inet.util.connection.Connection interface. Address and port getters read the
 * delegate's remoteAddress() and localAddress(), and close and isClosed forward to it. Equality,
 * hash and string form are the delegate's, so two wrappers around equal delegates are equal.
 * Timeouts and streams are not passed through: getTimeout reports 0, while setTimeout and both
 * stream getters throw IOException.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectionWrapper implements Connection {

    // region Constructors
    public ConnectionWrapper(com.elrorio.util.net.connection.Connection delegate) {
        Parameters.assertNotNull(delegate);

        this.delegate = delegate;
    }
    // endregion

    // region Connection
    @Override
    public String getRemoteAddress() {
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
        // A fixed 0 is returned, because setTimeout always throws and never stores a value.
        return 0;
    }

    @Override
    public void setTimeout(long timeout) throws IOException {
        // Throws unconditionally with the same text as getInputStream; getOutputStream uses
        // messages[1].
        throw new IOException(messages[0]);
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
        delegate.close();
    }

    @Override
    public boolean isClosed() {
        return delegate.closed();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // This uses a class comparison rather than instanceof, so a subclass instance never equals
        // a plain wrapper.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ConnectionWrapper that = (ConnectionWrapper) o;

        if (!delegate.equals(that.delegate)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares only the delegates.
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
    // endregion

    // region Variables
    private final com.elrorio.util.net.connection.Connection delegate;
    // endregion
    private static final String[] messages;

    static {
        // Builds both messages at class load: each pass takes chunkLength characters after
        // position, XORs each one with 50 ^ keyAt(charIndex) and interns the result, then reads
        // the next chunk's length from the character after the chunk.
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0016';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                chars[charIndex] = (char) (chars[charIndex] ^ (50 ^ keyAt(charIndex)));
                charIndex++;
            } while (charIndex < chars.length);
            strings[index++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        messages = strings;
    }

    private static char keyAt(int i) {
        // The key repeats with period 7; index 6, for example i = 20, matches no case and keeps
        // this default.
        char c = 'V';
        switch (i % 7) {
            case 0:
                c = 'x';
                break;
            case 1:
                c = 3;
                break;
            case 2:
                c = '!';
                break;
            case 3:
                c = 20;
                break;
            case 4:
                c = '>';
                break;
            case 5:
                c = 17;
                break;
        }
        return c;
    }
}
