/*
 * Adapts a connection from the util.net package to the Connection interface used by inet callers.
 * Addresses, ports, closing, the closed check, equality, hash code and text form all pass straight
 * to the wrapped delegate. Timeouts and streams are not supported: getTimeout reports 0, and
 * setting a timeout or asking for either stream throws IOException. A static mode value, shared by
 * all instances, is read through getModeCode.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WrappedConnection implements Connection {

    private final com.elrorio.util.net.connection.Connection delegate;

    public WrappedConnection(com.elrorio.util.net.connection.Connection delegate) {
        Parameters.assertNotNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public String getRemoteAddress() {
        // Host and port are read from the delegate's address object on every call, so they follow
        // the delegate rather than a copy taken at construction.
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
        // Always 0 regardless of the delegate; callers cannot change it because setTimeout always
        // throws.
        return 0;
    }

    @Override
    public void setTimeout(long l) throws IOException {
        // errorMessages index 0 is the timeout text, and both stream getters share index 1.
        throw new IOException(errorMessages[0]);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        throw new IOException(errorMessages[1]);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException(errorMessages[1]);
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
        // Two wrappers are equal only when they are the same class and their delegates are equal.
        // hashCode also comes from the delegate, so wrappers around one delegate work as the same
        // map key.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WrappedConnection that = (WrappedConnection) o;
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

    private static final String[] errorMessages;
    /**
     * Static, so setMode affects every instance and thread; it starts at 0.
     */
    private static int mode = 0;
    static {
        final String[] data = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = '\u0016';
        int offset = -1;
        while (true) {
            offset++;
            data[count++] = decode(packed.substring(offset, offset + partLength).toCharArray());
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        errorMessages = data;
    }

    // XOR-decodes one of the class's encoded string constants
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 100;
                    break;
                case 4:
                    key = 1;
                    break;
                case 5:
                    key = 59;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (37 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static void setMode(int mode) {
        WrappedConnection.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    public static int getModeCode() {
        // Returns 59 while mode is 0, and 0 for any other mode.
        byte code = 0;
        if (getMode() == 0) {
            code = 59;
        }
        return code;
    }

}
