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
        return encodedStrings[2]
               + base
               + encodedStrings[0]
               + messageCodec
               + encodedStrings[3]
               + out
               + encodedStrings[1]
               + in
               + '}';
    }

    protected void initStream() {
        in = new SyncRawConnection.ConnectionInputStream(base);
        out = new SyncRawConnection.ConnectionOutputStream(base);
    }

    // XOR-encoded text used by toString()
    private static final String[] encodedStrings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] ^='a';
		return chars;
	}

	private static String decodeString(char[] arr) {
		for (int i=0, len=arr.length; i<len; i++) 
			arr[i] ^= (i % 5 == 0)?10:(i %5 == 1)?51:(i%5 == 2)?96:(i%5 == 3)?62:'a';
		return new String(arr).intern();
	}}
