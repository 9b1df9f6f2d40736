package com.elrorio.net.ssl;

import com.elrorio.util.Checks;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.ConnectionInfo;
import com.elrorio.util.net.InputStreamAdapter;
import com.elrorio.util.net.OutputStreamAdapter;
import com.elrorio.util.net.TransportException;
import com.elrorio.util.net.TransportStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.net.ssl.SSLEngine;

/**
 * Secure transport stream, which works over another transport
 *
 * @see #delegate
 * @see #sslHandler
 * @see #input
 * @see #output
 */
public class SslTransportStream implements TransportStream {

    private final TransportStream delegate;

    private final SslEngineChannel sslHandler;

    private final InputStream input;

    private final OutputStream output;

    private static final String[] INSTANCES =
            new String[]
                    {
                            decode(""),
                            decode(""),
                            decode(""),
                            decode("")
                    };

    public SslTransportStream(TransportStream delegate, SSLEngine engine) {
        Checks.checkNotNull(delegate);
        this.delegate = delegate;
        this.sslHandler = new SslEngineChannel(
                engine,
                new InputStreamAdapter(this.delegate),
                new OutputStreamAdapter(this.delegate)
        );
        this.input = sslHandler.getInputStream();
        this.output = sslHandler.getOutputStream();
    }

    public long getId() {
        return delegate.getId();
    }

    public ConnectionInfo getLocalInfo() {
        return delegate.getLocalInfo();
    }

    public ConnectionInfo getRemoteInfo() {
        return delegate.getRemoteInfo();
    }

    public <T> T getAttribute(Object key) {
        return delegate.getAttribute(key);
    }

    public <T> void setAttribute(Object key, T item) {
        delegate.setAttribute(key, item);
    }

    public <T> T removeAttribute(Object key) {
        return delegate.removeAttribute(key);
    }

    public Iterator getAttributeKeys() {
        return delegate.getAttributeKeys();
    }

    public boolean isConnected() {
        return delegate.isConnected();
    }

    public void close() {
        closeStreams();
        delegate.close();
    }

    public int read() throws TransportException {
        try {
            return input.read();
        } catch (Exception ex) {
            throw new TransportException(ex);
        }
    }

    public int read(byte[] data, int offset, int length) throws TransportException {
        try {
            return input.read(data, offset, length);
        } catch (Exception ex) {
            throw new TransportException(ex);
        }
    }

    public void write(byte value) throws TransportException {
        try {
            output.write(value);
        } catch (Exception ex) {
            throw new TransportException(ex);
        }
    }

    public void write(byte[] data, int offset, int length) throws TransportException {
        try {
            output.write(data, offset, length);
        } catch (Exception ex) {
            throw new TransportException(ex);
        }
    }

    public void flush() throws TransportException {
        try {
            output.flush();
        } catch (Exception ex) {
            throw new TransportException(ex);
        }
    }

    public void closeStreams() {
        StreamUtils.closeQuietly(input);
        StreamUtils.closeQuietly(output);
    }

    public TransportStream getDelegate() {
        return delegate;
    }

    @Override
    public String toString() {
        return
                SslTransportStream.INSTANCES[1] +
                        delegate +
                        INSTANCES[2] +
                        sslHandler +
                        INSTANCES[3] +
                        input +
                        SslTransportStream.INSTANCES[0] +
                        output +
                        '}';
    }

    private static char key(int index) {
        switch (index % 5) {
            case 0:
                return '\u005F';
            case 1:
                return '\u001C';
            case 2:
                return '\u0051';
            case 3:
                return '\u0038';
            default:
                return '$';
        }
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, length = chars.length; length > i; i++)
            chars[i] = (char) (chars[i] ^ key(i));
        return new String(chars).intern();
    }
}
