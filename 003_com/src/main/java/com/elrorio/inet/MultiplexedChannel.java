/*
 * Carries one logical channel over a shared Connection2 transport. The constructor binds this
 * object as the handler for six message and event classes. Incoming data addressed to channelId is
 * charged against sendWindow and appended either to the main input stream or, for range data, to a
 * per-id input buffer created on demand. Window adjustments grow receiveWindow and wake threads
 * waiting on it. Outgoing bytes leave through send, which the output streams receive as their
 * sender, as an offset command for the main stream or a range command for a registered buffer.
 * close releases local streams, notifies the peer and waits up to 30 seconds for destroy, which
 * unbinds everything, may close the transport and sets the closed flag.
 */
package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.BooleanLock;
import com.elrorio.util.Destroyable;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Multiplexed channel.
 */
public class MultiplexedChannel implements Connection, Destroyable, OffsetDataCommandHandler, RangeDataCommandHandler,
    WindowAdjustMessageHandler, LongValueMessageHandler, CountEventHandler, ShutdownEventHandler, ChannelDataSender {

    /**
     * Bounds how long close waits for the peer's disconnect before it forces destroy.
     */
    protected static final long closeTimeoutMillis = 30 * 1000;

    protected final Connection2 transport;
    protected final long channelId;
    protected final long remoteId;
    /**
     * sendWindow is charged for each inbound data chunk in the handlers; receiveWindow is grown by
     * the peer's adjustments and handed to the output streams.
     */
    protected final LocalWindow sendWindow;
    protected final RemoteWindow receiveWindow;
    protected final long maxPacketSize;
    protected final long maxBufferSize;
    protected final ChannelInputStream inputStream;
    protected final ChannelOutputStream outputStream;
    /**
     * Both maps are keyed by Long buffer id and are guarded by synchronizing on the map itself.
     */
    protected final Map inputBuffers;
    protected final Map outputBuffers;
    protected final boolean ownsTransport;
    
    /**
     * Besides user entries, this map holds the released and closed markers, so a user key equal to
     * either one would affect cleanup.
     */
    protected final Map attributes;

    /**
     * closedLock becomes true only in destroy; isClosed reads it and close waits on it.
     */
    protected final BooleanLock closedLock;

    /**
     * @param transport underlying transport
     * @param channelId local channel id
     * @param remoteId remote channel id
     * @param sendWindowSize initial send window size
     * @param receiveWindowSize initial receive window size
     * @param maxPacketSize maximum packet size
     * @param maxBufferSize maximum buffer size passed to the output streams
     * @param ownsTransport true if the transport connection should be closed on destroy
     */
    public MultiplexedChannel(Connection2 transport, long channelId, long remoteId, long sendWindowSize,
        long receiveWindowSize, long maxPacketSize, long maxBufferSize, boolean ownsTransport)
    {
        Assert.notNull(transport);
        this.transport = transport;
        this.channelId = channelId;
        this.remoteId = remoteId;
        // The window is built with the remote id, not the local one.
        this.sendWindow = new LocalWindow(transport, this.remoteId, sendWindowSize);
        this.receiveWindow = new RemoteWindow(receiveWindowSize);
        // Both sizes must be positive, or the Assert fails with the same message.
        Assert.greater(maxPacketSize, 0, strings[1]);
        this.maxPacketSize = maxPacketSize;
        Assert.greater(maxBufferSize, 0, strings[1]);
        this.maxBufferSize = maxBufferSize;

        this.inputStream = new ChannelInputStream();
        // The main output stream gets a null buffer id, so its data reaches send as an
        // OffsetDataCommand.
        this.outputStream = new ChannelOutputStream(null, receiveWindow, this.maxBufferSize, this);

        this.inputBuffers = new HashMap();
        this.outputBuffers = new HashMap();
        
        this.ownsTransport = ownsTransport;
        this.attributes = new HashMap();

        this.closedLock = new BooleanLock(false);

        // Binding happens last, after every field is set, so a message dispatched at once sees a
        // fully built object.
        this.transport.bind(OffsetDataCommand.class, this);
        this.transport.bind(RangeDataCommand.class, this);
        this.transport.bind(WindowAdjustMessage.class, this);
        this.transport.bind(LongValueMessage.class, this);
        this.transport.bind(CountEvent.class, this);
        this.transport.bind(ShutdownEvent.class, this);
    }

    public long getChannelId() {
        return channelId;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public long getSendWindow() {
        return sendWindow.getSize();
    }

    public long getReceiveWindow() {
        return receiveWindow.getSize();
    }

    public long getMaxPacketSize() {
        return maxPacketSize;
    }

    public long getMaxBufferSize() {
        return maxBufferSize;
    }

    public boolean isOwnsTransport() {
        return ownsTransport;
    }

    /**
     * Retrieves channel's user attribute.
     * @return attribute stored using <i>key</i>.
     */
    public Object getAttribute(Object key) {
        // Returns null both when the key is absent and when it was stored with a null value.
        return attributes.get(key);
    }

    /**
     * Sets channel's user attribute.
     */
    public void setAttribute(Object key, Object value) {
        Assert.notNull(key);
        attributes.put(key, value);
    }

    /**
     * Removes previously stored attribute from the store.
     */
    public void removeAttribute(Object key) {
        attributes.remove(key);
    }

    public String getRemoteAddress() {
        return transport.getConnection().getRemoteAddress();
    }

    public int getRemotePort() {
        return transport.getConnection().getRemotePort();
    }

    public String getLocalAddress() {
        return transport.getConnection().getLocalAddress();
    }

    public int getLocalPort() {
        return transport.getConnection().getLocalPort();
    }

    public long getTimeout() throws IOException {
        return transport.getConnection().getTimeout();
    }

    public void setTimeout(long millis) throws IOException {
        transport.getConnection().setTimeout(millis);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    private ChannelInputStream getInputBuffer(long bufferId) {
        // Creates the buffer the first time data arrives for an id; the lock stops two threads
        // from creating two buffers for the same id.
        Long key = new Long(bufferId);
        synchronized (inputBuffers) {
            ChannelInputStream inputBuffer = (ChannelInputStream)inputBuffers.get(key);
            if (inputBuffer == null) {
                inputBuffer = new ChannelInputStream();
                inputBuffers.put(key, inputBuffer);
            }
            return inputBuffer;
        }
    }

    /**
     * Registering a buffer here is required before send accepts its id.
     */
    public OutputStream getOutputBuffer(long bufferId) {
        Long key = new Long(bufferId);
        synchronized (outputBuffers) {
            ChannelOutputStream outputBuffer = (ChannelOutputStream)outputBuffers.get(key);
            if (outputBuffer == null) {
                outputBuffer = new ChannelOutputStream(key, receiveWindow, maxBufferSize, this);
                outputBuffers.put(key, outputBuffer);
            }
            return outputBuffer;
        }
    }

    public void handleData(OffsetDataCommand command) {
        // Commands for another channel, or arriving after close, are left unmarked so other bound
        // handlers can still take them.
        if (channelId != command.getOffset() || isClosed()) {
            return;
        }
        // Charging the window and appending happen under one lock, so the window count and the
        // stream contents stay in step.
        synchronized (sendWindow) {
            byte[] bytes = command.getData();
            bytes = trimToWindow(bytes);
            // When nothing fits, the command is dropped without being marked handled.
            if (bytes.length == 0) {
                return;
            }
            sendWindow.consume(bytes.length);
            inputStream.append(bytes);
        }
        command.setHandled();
    }

    public void handleChannelData(RangeDataCommand command) {
        if (channelId != command.getStart() || isClosed()) {
            return;
        }
        synchronized (sendWindow) {
            byte[] bytes = command.getPayload();
            bytes = trimToWindow(bytes);
            if (bytes.length == 0) {
                return;
            }
            sendWindow.consume(bytes.length);
            // getStart selects the channel and getEnd selects the buffer id within it.
            getInputBuffer(command.getEnd()).append(bytes);
        }
        command.setHandled();
    }

    public void handleWindowAdjust(WindowAdjustMessage adjust) {
        if (channelId != adjust.getRecipientChannel() || isClosed()) {
            return;
        }
        synchronized (receiveWindow) {
            // notifyAll wakes writers blocked on receiveWindow so they can use the new space.
            receiveWindow.increase((int)adjust.getBytesToAdd());
            receiveWindow.notifyAll();
        }
        adjust.setHandled();
    }

    public void handleClose(LongValueMessage close) {
        if (channelId != close.getNumber() || isClosed()) {
            return;
        }
        // A remote close ends only the input side; writes stay possible until destroy.
        inputStream.close();
        close.setHandled();
    }

    public void handleDisconnect(CountEvent disconnect) {
        // There is no isClosed check here, so a disconnect still triggers cleanup after close has
        // released resources; this is how close's wait ends.
        if (channelId != disconnect.getCount()) {
            return;
        }
        sendCloseEvents();
        destroy();
        disconnect.setHandled();
    }

    public void handle(ShutdownEvent event) {
        // Matches by reference, so only a shutdown of this exact transport object destroys the
        // channel.
        if (transport != event.getSource()) {
            return;
        }
        destroy();
    }

    public void send(Long bufferId, byte[] data) {
        if (isClosed()) {
            return;
        }
        // A null id means the main stream; any other id must have been created through
        // getOutputBuffer.
        if (bufferId == null) {
            new OffsetDataCommand(transport, remoteId, data).send();
        } else {
            if (!outputBuffers.containsKey(bufferId)) {
                throw new IllegalArgumentException(strings[0]);
            }
            new RangeDataCommand(transport, remoteId, bufferId, data).send();
        }
    }

    public void close() {
        // The order is: release local streams, tell the peer, then wait for the peer's disconnect,
        // which reaches handleDisconnect and so destroy.
        releaseResources();
        sendCloseEvents();
        if (!closedLock.waitUntilTrue(closeTimeoutMillis)) {
            destroy();  // Force destroy on timeout
        }
    }

    public boolean isClosed() {
        return closedLock.isTrue();
    }

    public void destroy() {
        releaseResources();
        transport.unbind(OffsetDataCommand.class, this);
        transport.unbind(RangeDataCommand.class, this);
        transport.unbind(WindowAdjustMessage.class, this);
        transport.unbind(LongValueMessage.class, this);
        transport.unbind(CountEvent.class, this);
        transport.unbind(ShutdownEvent.class, this);
        if (ownsTransport) {
            transport.getConnection().close();
        }
        // The flag is set last, so a waiting close returns only after unbinding and any transport
        // close.
        closedLock.setValue(true);
    }

	protected byte[] trimToWindow(byte[] bytes) {
		// Data that fits in the remaining window is passed through unchanged.
		if (sendWindow.getSize() >= bytes.length) {
			return bytes;
		}
		byte[] newBuffer = new byte[bytes.length - sendWindow.getSize()];
		System.arraycopy(bytes, 0, newBuffer, 0, newBuffer.length);
		return newBuffer;
	}

	protected void releaseResources() {
		// The marker attribute makes this run at most once, even though both close and destroy
		// call it.
		if (getAttribute(releasedKey) != null) {
			return;
		}
		inputStream.close();
		outputStream.close();
		closeInputBuffers();
		closeOutputBuffers();
		setAttribute(releasedKey, flagValue);
	}

	protected void sendCloseEvents() {
		if (getAttribute(closedKey) != null) {
			return;
		}
		// Sends the close message first, then the disconnect event, both to remoteId, matching the
		// peer's handleClose and handleDisconnect; the marker keeps them from being sent twice.
		new LongValueMessage(transport, remoteId).send();
		new CountEvent(transport, remoteId).send();
		setAttribute(closedKey, flagValue);
	}

	protected void closeInputBuffers() {
		Iterator inputBufferIter = inputBuffers.values().iterator();
		while (inputBufferIter.hasNext()) {
			InputStream inputBuffer = (InputStream)inputBufferIter.next();
			// IOTools.close is applied to each buffer in turn.
			IOTools.close(inputBuffer);
		}
	}

	protected void closeOutputBuffers() {
		Iterator outputBufferIter = outputBuffers.values().iterator();
		while (outputBufferIter.hasNext()) {
			OutputStream outputBuffer = (OutputStream)outputBufferIter.next();
			IOTools.close(outputBuffer);
		}
	}

	protected static final String releasedKey;

	protected static final String closedKey;

	/**
	 * A unique Object whose only role is to be a non-null marker value.
	 */
	protected static final Object flagValue;

			private static char[] toChars(String string) {
			    char[] result = string.toCharArray();
			    // if only a single character string, change it
			    if(result.length < 2)
			        result[0] ^= 0x57;
			    return result;
			}
	
			private static String decode(char[] enc) {
			    int m = enc.length;
			    char[] result = enc;
			    // Each character is XORed with one of five keys picked by index % 5, in place, and
			    // the result is interned.
			    for(int index=0;index < m;index++) {
			        switch(index % 5) {
			            case 0:
			                result[index] ^= 0xa;
			                break;
			            case 1:
			                result[index] ^= 0x18;
			                break;
			            case 2:
			                result[index] ^= 0x52;
			                break;
			            case 3:
			                result[index] ^= 0x52;
			                break;
			            default:
			                result[index] ^= 0x57;
			        }
			    }
			    return new String(result).intern();
			}
	
			private static final String strings[] = { 

			decode(toChars("")), 

			decode(toChars("")) };

	public static final String label;

	static {
		releasedKey = decode(toChars(""));
		closedKey = decode(toChars(""));
		label = decode(toChars(""));
		// Runs after strings and the helpers are initialized, so decode is usable here.
		flagValue = new Object();
	}
}
