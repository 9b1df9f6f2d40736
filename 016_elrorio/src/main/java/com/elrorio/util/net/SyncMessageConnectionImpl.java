package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class SyncMessageConnectionImpl<M> implements SyncMessageConnection<M> {

    protected SyncRawConnection base;
    protected final DataCodec<M> messageCodec;
    protected OutputStream out;
    protected InputStream in;

    private static final String[] strings = {
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public SyncMessageConnectionImpl(SyncRawConnection base, DataCodec<M> messageCodec) {
        Assert.notNull(base);
        this.base = base;

        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;

        initStream();
    }

    public long getCreationTime() {
        return base.getCreationTime();
    }

    public TransportAddress getLocalAddress() {
        return base.getLocalAddress();
    }

    public TransportAddress getRemoteAddress() {
        return base.getRemoteAddress();
    }

    public <T> T getAttribute(Object key) {
        return base.getAttribute(key);
    }

    public <T> void setAttribute(Object key, T value) {
        base.setAttribute(key, value);
    }

    public <T> T removeAttribute(Object key) {
        return base.removeAttribute(key);
    }

    public Iterator getAttributesIterator() {
        return base.getAttributesIterator();
    }

    public boolean isClosed() {
        return base.isClosed();
    }

    public void close() {
        base.close();
    }

    public M read() throws ConnectionException {
        try {
            return messageCodec.read(in);
        } catch (Exception e) {
            throw new ConnectionException(toString(), e);
        }
    }

    public void write(M message) throws ConnectionException {
        try {
            messageCodec.write(message, out);
            out.flush();
        } catch (Exception e) {
            throw new WriteException(e);
        }
    }

    public SyncRawConnection getBase() {
        return base;
    }

    public void setBase(SyncRawConnection base) {
        Assert.notNull(base);
        this.base = base;
        initStream();
    }

    @Override
    public String toString() {
        return strings[3] + base + strings[2] + messageCodec + strings[0] + out + strings[1] + in + '}';
    }

    protected void initStream() {
        in = new SyncRawConnection$ConnectionInputStream(base);
        out = new SyncRawConnection$ConnectionOutputStream(base);
    }

    // Decoding of the encoded string constants
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
