package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

@SuppressWarnings("unchecked")
public class AsyncMessageConnectionImpl<M> implements AsyncMessageConnection<M>, Runnable {

	protected SyncRawConnection base;
	protected final DataCodec<M> messageCodec;
	protected final ExecutorService engine;
	protected OutputStream out;
	protected InputStream in;
	protected volatile boolean stopped;
	protected Listener<M> listener;
	private static final String[] messages = {
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars(""))};

	public AsyncMessageConnectionImpl(SyncRawConnection base, DataCodec<M> messageCodec, ExecutorService engine) {
		Assert.notNull(base);
		this.base = base;

		Assert.notNull(messageCodec);
		this.messageCodec = messageCodec;

		Assert.notNull(engine);
		this.engine = engine;

		initStreams();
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

	public <T> T getAttribute(Object name) {
		return base.getAttribute(name);
	}

	public <T> void setAttribute(Object name, T attribute) {
		base.setAttribute(name, attribute);
	}

	public <T> T removeAttribute(Object name) {
		return base.removeAttribute(name);
	}

	public Iterator getAttributesIterator() {
		return base.getAttributesIterator();
	}

	public boolean isClosed() {
		return base.isClosed();
	}

	public void close() {
		base.close();
		if (listener != null) {
			listener.onConnectionClosed(this);
		}
	}

	public void start(Listener<M> listener) throws ConnectionException {
		Assert.notNull(listener);
		this.listener = listener;
		stopped = false;
		engine.submit(this);
	}

	public void stop() {
		stopped = true;
	}

	public void write(M message) throws ConnectionException {
		try {
			messageCodec.write(message, out);
			out.flush();
		} 
		catch (Exception e) {
			throw new WriteException(e);
		}
	}

	// runnable
	public void run() {
		boolean trick = TransportAddress.transportFlag;
		try {
			do {
				if (stopped) {
					return;
				}
				readNextMessage();
			} while (!trick);
		}
		catch (Throwable e) {
			processError(e);
		}
	}

	// properties
	public SyncRawConnection getBase() {
		return base;
	}

	public void setBase(SyncRawConnection base) {
		Assert.notNull(base);
		this.base = base;
		initStreams();
	}
	
	// object-central
	@Override
	public String toString() {
		boolean trick = TransportAddress.transportFlag;
		String s = messages[1] + base +
				messages[2] + messageCodec +
				messages[5] + engine +
				messages[0] + out +
				messages[4] + in +
				messages[3] + stopped + '}';
		if (trick) {
			AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
		}
		return s;
	}

	// hooks
	protected void readNextMessage() throws Exception {
		try {
			M message = messageCodec.read(in);

			listener.onMessage(this, message);
		}
		catch (InterruptedIOException e) {
			listener.onIdle(this);
		}
		catch (ReadTimeoutException e) {
			listener.onIdle(this);
		}
	}

	protected void processError(Throwable e) {
		if (!isClosed()) {
			listener.onError(this, e);
		}
	}

	protected void initStreams() {
		in = new SyncRawConnection.ConnectionInputStream(base);
		out = new SyncRawConnection.ConnectionOutputStream(base);
	}

	private static char[] toXorChars(String s) {
        char[]chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x2d;
        return chars;
    }
    private static String xorToString(char[] chars) {
        for (int i=0, length=chars.length; length>i; i++) {
            char[] target = chars;
            int index = i;
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0: key = 0x2b; break;
                case 1: key = 0xc; break;
                case 2: key = 0x26; break;
                case 3: key = 0x23; break;
                default: key = 0x2d; break;
            }
            target[index] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
