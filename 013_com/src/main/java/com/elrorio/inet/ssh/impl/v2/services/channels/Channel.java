/*
 * Represents one SSH connection-protocol channel on a shared session. The constructor binds the
 * channel to the session's data, extended-data, window-adjust, EOF and CLOSE messages and to the
 * session-closed event, and each message handler ignores messages addressed to another local
 * number. Incoming payloads are queued into ChannelInputStream instances, which shrink the shared
 * IncomingWindow. ChannelOutputStream instances split writes to fit the OutgoingWindow and call
 * back into put, which sends them under the remote number. Shutdown goes through close, which
 * sends EOF and CLOSE once and then waits for destroy to set the closed lock; destroy is triggered
 * by the peer's CLOSE or by the session ending.
 */
package com.elrorio.inet.ssh.impl.v2.services.channels;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionClosedEvent;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestExitStatus;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.BooleanLock;
import com.elrorio.util.Destroyable;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>SSH Channel.</p>
 */
public class Channel implements Connection, Destroyable, SshMsgChannelData.Handler,
        SshMsgChannelExtendedData.Handler, SshMsgChannelWindowAdjust.Handler,
        SshMsgChannelEof.Handler, SshMsgChannelClose.Handler, SessionClosedEvent.Handler,
        ChannelOutputStream.DataReceiver {

    /**
     * Channel type.
     */
    public static final String TYPE_OPTION = "type";

    /**
     * Option key whose presence marks that closeStreams has already run, so later close or destroy
     * calls skip closing the streams again.
     */
    protected static final String STREAMS_CLOSED_KEY = "streams.closed";

    /**
     * Option key whose presence marks that EOF and CLOSE were already sent, so a peer CLOSE
     * arriving after a local close does not send them a second time.
     */
    protected static final String MESSAGES_SENT_KEY = "messages.sent";

    /**
     * Marker value stored under the two keys above; only whether it is present is ever checked,
     * never the value itself.
     */
    protected static final Object FLAG = new Object();
    /**
     * Time to wait for CHANNEL_CLOSE response.
     */
    protected static final long CLOSE_TIMEOUT = 30 * 1000;

    /**
     * Connection session.
     */
    protected final Session session;

    /**
     * Local channel no.
     */
    protected final long localNo;

    /**
     * Remote channel no.
     */
    protected final long remoteNo;

    /**
     * Channel's incoming window.
     */
    protected final IncomingWindow incomingWindow;

    /**
     * Channel's outgoing window.
     */
    protected final OutgoingWindow outgoingWindow;

    /**
     * Max supported incoming packet size.
     */
    protected final long incomingPacketSize;

    /**
     * Max supported outgoing packet size.
     */
    protected final long outgoingPacketSize;

    /**
     * Input stream.
     */
    protected final ChannelInputStream in;

    /**
     * Output stream.
     */
    protected final ChannelOutputStream out;

    /**
     * Extended input streams.
     */
    protected final Map extendedInStreams;

    /**
     * Extended output streams.
     */
    protected final Map extendedOutStreams;

    /**
     * Session owner flag.
     */
    protected final boolean sessionOwner;

    /**
     * Channel options.
     */
    protected final Map options;

    /**
     * Channel closing lock.
     */
    protected final BooleanLock closed;

    /**
     * Constructor.
     *
     * @param session {@link Session}
     * @param localNo channel's local no
     * @param remoteNo channel's remote no
     * @param windowIn channel's incoming window size
     * @param windowOut channel's outgoing window size
     * @param incomingPacketSize channel's max supported incoming packet size
     * @param outgoingPacketSize channel's max supported outgoing packet size
     * @param sessionOwner session owner info
     */
    public Channel(Session session, long localNo, long remoteNo, long windowIn, long windowOut,
                   long incomingPacketSize, long outgoingPacketSize, boolean sessionOwner) {
        Assert.notNull(session);

        this.session = session;
        this.localNo = localNo;
        this.remoteNo = remoteNo;

        // The incoming window is given the remote number because it sends WINDOW_ADJUST messages
        // to the peer by itself as the input streams are read.
        incomingWindow = new IncomingWindow(session, this.remoteNo, windowIn);
        outgoingWindow = new OutgoingWindow(windowOut);

        // Both packet sizes must be positive; the outgoing one also sets the buffer size of every
        // output stream this channel creates.
        Assert.greater(incomingPacketSize, 0, "bad value");
        this.incomingPacketSize = incomingPacketSize;
        Assert.greater(outgoingPacketSize, 0, "bad value");
        this.outgoingPacketSize = outgoingPacketSize;

        in = new ChannelInputStream(incomingWindow);
        // A null type code marks the main stream, so put sends its chunks as plain CHANNEL_DATA.
        out = new ChannelOutputStream(null, outgoingWindow, this.outgoingPacketSize, this);
        extendedInStreams = new HashMap();
        extendedOutStreams = new HashMap();
        this.sessionOwner = sessionOwner;
        options = new HashMap();
        closed = new BooleanLock(false);

        // Binding comes after every field is set, because handlers can be called as soon as a
        // binding exists; destroy undoes each of these bindings.
        this.session.bind(SshMsgChannelData.class, this);
        this.session.bind(SshMsgChannelExtendedData.class, this);
        this.session.bind(SshMsgChannelWindowAdjust.class, this);
        this.session.bind(SshMsgChannelEof.class, this);
        this.session.bind(SshMsgChannelClose.class, this);
        this.session.bind(SessionClosedEvent.class, this);
    }

    /**
     * Returns local channel no.
     *
     * @return local channel no
     */
    public long getLocalNo() {
        return localNo;
    }

    /**
     * Returns remote channel no.
     *
     * @return remote channel no
     */
    public long getRemoteNo() {
        return remoteNo;
    }

    /**
     * Returns incoming window value.
     *
     * @return incoming window value
     */
    public long getIncomingWindowSize() {
        return incomingWindow.getValue();
    }

    /**
     * Returns outgoing window value.
     *
     * @return outgoing window value
     */
    public long getOutgoingWindowSize() {
        return outgoingWindow.getValue();
    }

    /**
     * Returns incoming packet size.
     *
     * @return incoming packet size
     */
    public long getIncomingPacketSize() {
        return incomingPacketSize;
    }

    /**
     * Returns outgoing packet size.
     *
     * @return outgoing packet size
     */
    public long getOutgoingPacketSize() {
        return outgoingPacketSize;
    }

    /**
     * Returns session owner flag.
     *
     * @return <code>true</code> if the session is owned by this channel
     */
    public boolean isSessionOwner() {
        return sessionOwner;
    }

    /**
     * Returns value associated with name.
     *
     * @param option key
     * @return value associated with name
     */
    public Object getOption(Object option) {
        return options.get(option);
    }

    /**
     * Assigns channel's name-value pair.
     *
     * @param name name
     * @param value value
     */
    public void setOption(Object name, Object value) {
        Assert.notNull(name);
        options.put(name, value);
    }

    /**
     * Removes value associated with name.
     *
     * @param name key
     */
    public void removeOption(Object name) {
        options.remove(name);
    }

    /**
     * {@inheritDoc}
     */
    public String getRemoteAddress() {
        return session.getConnection().getRemoteAddress();
    }

    /**
     * {@inheritDoc}
     */
    public int getRemotePort() {
        return session.getConnection().getRemotePort();
    }

    /**
     * {@inheritDoc}
     */
    public String getLocalAddress() {
        return session.getConnection().getLocalAddress();
    }

    /**
     * {@inheritDoc}
     */
    public int getLocalPort() {
        return session.getConnection().getLocalPort();
    }

    /**
     * {@inheritDoc}
     */
    public long getTimeout() throws IOException {
        return session.getConnection().getTimeout();
    }

    /**
     * {@inheritDoc}
     */
    public void setTimeout(long timeout) throws IOException {
        session.getConnection().setTimeout(timeout);
    }

    /**
     * {@inheritDoc}
     */
    public InputStream getInputStream() {
        return in;
    }

    /**
     * {@inheritDoc}
     */
    public OutputStream getOutputStream() {
        return out;
    }

    /**
     * Creates one input stream per extended data type code on first use. All of them share the
     * incoming window with the main stream, so bytes queued in any of them shrink the same window.
     */
    private ChannelInputStream getExtendedInputStream(long type) {
        Long code = new Long(type);
        ChannelInputStream stream;
        // Lookup and insertion happen under one lock, so two messages of a new type cannot create
        // two streams for it.
        synchronized (extendedInStreams) {
            ChannelInputStream extendedIn = (ChannelInputStream) extendedInStreams.get(code);
            if (extendedIn == null) {
                extendedIn = new ChannelInputStream(incomingWindow);
                extendedInStreams.put(code, extendedIn);
            }
            stream = extendedIn;
        }

        return stream;
    }

    /**
     * Returns an output stream for specified <tt>type</tt> or creates a new stream if
     * no stream is associated with the <tt>type</tt>.
     *
     * @param type type
     * @return associated stream
     */
    public OutputStream getExtendedOutputStream(long type) {
        // Registering a stream here is what lets put accept this type code; chunks for a code that
        // was never requested are rejected there.
        Long code = new Long(type);
        ChannelOutputStream stream;
        synchronized (extendedOutStreams) {
            ChannelOutputStream extendedOut = (ChannelOutputStream) extendedOutStreams.get(code);
            if (extendedOut == null) {
                extendedOut = new ChannelOutputStream(code, outgoingWindow, outgoingPacketSize, this);
                extendedOutStreams.put(code, extendedOut);
            }
            stream = extendedOut;
        }

        return stream;
    }

    /**
     * {@inheritDoc}
     */
    public void handle(SshMsgChannelData message) {
        // Messages for other channels on the same session are left for other handlers, and data
        // arriving after the channel is closed is dropped.
        if (localNo != message.getChannelNo() || isClosed()) {
            return;
        }

        try {
            in.putData(message.getData());
        } catch (Exception e) {
            // putData throws when the queued backlog exceeds twice the maximum window size, and
            // the channel is then shut down instead of buffering more; the message still counts as
            // handled.
            close();
        } finally {
            message.setHandled();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void handle(SshMsgChannelExtendedData message) {
        if (localNo != message.getChannelNo() || isClosed()) {
            return;
        }

        // The block is queued while the incoming window's monitor is held. An empty block returns
        // here, before the message is marked handled.
        synchronized (incomingWindow) {
            byte[] block = message.getData();
            if (block.length == 0) {
                return;
            }

            ChannelInputStream extendedIn = getExtendedInputStream(message.getDataTypeCode());
            try {
                extendedIn.putData(block);
            } catch (Exception e) {
                close();
            }
        }
        message.setHandled();
    }

    /**
     * {@inheritDoc}
     */
    public void handle(SshMsgChannelWindowAdjust message) {
        if (localNo != message.getChannelNo() || isClosed()) {
            return;
        }

        synchronized (outgoingWindow) {
            // The increase is capped so the int window cannot pass Integer.MAX_VALUE. With a
            // window of 2147483000 and an adjust of 10000 bytes, only 647 bytes are added.
            outgoingWindow.increase((int) Math.min(message.getBytes(), Integer.MAX_VALUE - outgoingWindow.getValue()));
            // Wakes writers blocked in ChannelOutputStream.waitForWindow, which wait on this
            // window's monitor.
            outgoingWindow.notifyAll();
        }
        message.setHandled();
    }

    /**
     * {@inheritDoc}
     */
    public void handle(SshMsgChannelEof message) {
        if (localNo != message.getChannelNo() || isClosed()) {
            return;
        }

        // Putting the main input stream at EOF lets readers drain the blocks already queued and
        // then get -1; extended input streams stay open until closeStreams runs.
        in.close();
        message.setHandled();
    }

    /**
     * {@inheritDoc}
     */
    public void handle(SshMsgChannelClose message) {
        // There is no isClosed check here: a CLOSE that answers our own close must still reach
        // destroy, or the waiting close call would not return until its timeout.
        if (localNo != message.getChannelNo()) {
            return;
        }

        // Replies with EOF and CLOSE unless close already sent them, then tears the channel down.
        sendCloseMessages();
        destroy();
        message.setHandled();
    }

    /**
     * {@inheritDoc}
     */
    public void handle(SessionClosedEvent event) {
        // Only the end of this channel's own session destroys it. No CLOSE messages are sent on
        // this path.
        if (session != event.getSession()) {
            return;
        }

        destroy();
    }

    /**
     * {@inheritDoc}
     */
    public void put(Long no, byte[] data) {
        // Called by the output streams during flush; once the channel is closed, chunks are
        // dropped without an error.
        if (isClosed()) {
            return;
        }

        // A null number comes from the main output stream; any other number is an extended data
        // type code.
        if (no == null) {
            new SshMsgChannelData(session, remoteNo, data).send();
        } else {
            if (!extendedOutStreams.containsKey(no)) {
                throw new IllegalArgumentException("Unsupported data type.");
            }

            new SshMsgChannelExtendedData(session, remoteNo, no, data).send();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void close() {
        // Streams are closed first so that blocked readers and writers wake, then EOF and CLOSE go
        // out once. The call blocks up to CLOSE_TIMEOUT for destroy, which is normally run by the
        // handler for the peer's CLOSE reply, and destroys the channel itself if no reply arrives
        // in time.
        closeStreams();
        sendCloseMessages();
        if (!closed.waitUntilTrue(CLOSE_TIMEOUT)) {
            destroy();
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isClosed() {
        return closed.isTrue();
    }

    /**
     * {@inheritDoc}
     */
    public void destroy() {
        // Stream closing runs only on the first call here or in close, because of the
        // STREAMS_CLOSED_KEY flag.
        closeStreams();
        session.unbind(SshMsgChannelData.class, this);
        session.unbind(SshMsgChannelExtendedData.class, this);
        session.unbind(SshMsgChannelWindowAdjust.class, this);
        session.unbind(SshMsgChannelEof.class, this);
        session.unbind(SshMsgChannelClose.class, this);
        session.unbind(SessionClosedEvent.class, this);

        // Only a channel created as session owner closes the session's underlying connection.
        if (sessionOwner) {
            session.getConnection().close();
        }

        // The flag is set last, so a thread waiting in close resumes only after the handlers have
        // been unbound.
        closed.setValue(true);
    }

    /**
     * Sends <tt>exit-status</tt> request.
     *
     * @param code exit status code
     */
    public void sendExitStatus(int code) {
        new SshMsgChannelRequestExitStatus(session, remoteNo, false, code).send();
    }

    protected void closeStreams() {
        // The options map serves as a once-only flag, so closeStreams, which both close and
        // destroy call, acts only the first time.
        if (getOption(STREAMS_CLOSED_KEY) != null) {
            return;
        }

        in.close();
        out.close();
        closeExtendedInStreams();
        closeExtendedOutStreams();
        setOption(STREAMS_CLOSED_KEY, FLAG);
    }

    protected void sendCloseMessages() {
        // Uses the same once-only flag pattern; EOF is always sent before CLOSE.
        if (getOption(MESSAGES_SENT_KEY) != null) {
            return;
        }

        new SshMsgChannelEof(session, remoteNo).send();
        new SshMsgChannelClose(session, remoteNo).send();
        setOption(MESSAGES_SENT_KEY, FLAG);
    }

    protected void closeExtendedInStreams() {
        // Closes every extended input stream created so far, which wakes readers blocked on them.
        Collection streams = extendedInStreams.values();
        for (Iterator i = streams.iterator(); i.hasNext(); ) {
            InputStream stream = (InputStream) i.next();
            IOTools.close(stream);
        }
    }

    protected void closeExtendedOutStreams() {
        // Closes every extended output stream created so far, which wakes writers waiting on the
        // window.
        Collection streams = extendedOutStreams.values();
        for (Iterator i = streams.iterator(); i.hasNext(); ) {
            OutputStream stream = (OutputStream) i.next();
            IOTools.close(stream);
        }
    }
}
