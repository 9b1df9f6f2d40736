/*
 * Manages one SSH connection-layer channel over a shared transport. It either opens a channel and
 * blocks until the peer confirms or refuses, or accepts a peer's open request and sends the
 * confirmation. Each instance starts a daemon thread that reads transport messages and keeps only
 * channel messages addressed to this channel's local number. It routes them through
 * acceptDispatcher to the onMessage handlers, which feed the input stream, mark end of data, widen
 * the output window or close. The lock guards the two streams between that thread and callers, and
 * the closed flag stops both sending and dispatching.
 */
package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.messages.SshMessage;
import com.elrorio.inet.ssh.messages.SshMessageDispatcher;
import com.elrorio.inet.ssh.messages.SshMessageFactory;
import com.elrorio.inet.ssh.transport.SshFilteredQueue;
import com.elrorio.inet.ssh.transport.SshMessageQueue;
import com.elrorio.inet.ssh.transport.SshTransportProtocol;
import com.elrorio.inet.ssh.types.SshSequence;
import com.elrorio.inet.ssh.types.SshType;
import com.elrorio.inet.ssh.util.SshArgumentChecker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class SshChannel implements SshMessageDispatcher {

    static {
        SshMessageFactory factory = SshMessageFactory.getInstance();

        // Runs once, when the class loads: each channel message type is registered with the shared
        // factory under its SSH_TYPE, together with the string that decode returns.
        factory.registerMessage(SshMessageChannelClose.SSH_TYPE, decode(""));
        factory.registerMessage(SshMessageChannelData.SSH_TYPE, decode(""));
        factory.registerMessage(SshMessageChannelEof.SSH_TYPE, decode(""));
        factory.registerMessage(SshMessageChannelFailure.SSH_TYPE, decode(""));
        factory.registerMessage(SshMessageChannelOpen.SSH_TYPE, decode(""));
        factory.registerMessage(SshMessageChannelOpenConfirm.SSH_TYPE, decode(""));
        factory.registerMessage(SshMessageChannelOpenFailure.SSH_TYPE, decode(""));
        factory.registerMessage(SshMessageChannelRequest.SSH_TYPE, decode(""));
        factory.registerMessage(SshMessageChannelSuccess.SSH_TYPE, decode(""));
        factory.registerMessage(SshMessageChannelWindowAdjust.SSH_TYPE, decode(""));
    }


    /**
     * Every channel in the JVM takes its local number from this one static sequence; the
     * Integer.MAX_VALUE bound keeps the (int) casts below in range.
     */
    private final static SshSequence channelNoSequence;

    static {
        channelNoSequence = new SshSequence(0, Integer.MAX_VALUE);
    }

    private final SshTransportProtocol transport;
    private final String type;
    private final int localNo;
    private final int remoteNo;

    private final SshChannelInputStream inputStream;
    private final SshChannelOutputStream outputStream;
    protected final byte[] specificData;
    /**
     * Held by callers and by the dispatcher thread whenever either touches inputStream or
     * outputStream.
     */
    private final Object lock;

    /**
     * Volatile because the dispatcher thread, the remote-close handler and callers all read and
     * write it.
     */
    private volatile boolean closed;
    /**
     * Set by the dispatcher thread and spin-read by startDispatcher; volatile makes that write
     * visible, so the wait loop ends.
     */
    private volatile boolean started;

    /**
     * Blocks until the peer answers with a request success or failure message and returns that
     * message.
     */
    public static SshMessage sendGlobalRequest(String requestName, boolean replyRequested, byte[] requestData, SshTransportProtocol transport) {
        Vector types = new Vector(2);
        types.add(SshMessageRequestSuccess.SSH_TYPE);
        types.add(SshMessageRequestFailure.SSH_TYPE);
        // The filtered queue is created before the request is sent, so a reply that arrives
        // quickly is still captured.
        SshMessageQueue queue = new SshFilteredQueue(transport, types);
        transport.sendMessage(new SshMessageGlobalRequest(requestName, replyRequested, requestData));
        SshMessage message = queue.getNextMessage();
        queue.close();
        return message;
    }

    /**
     * Accepts a channel the peer asked to open: senderChannel becomes remoteNo, and the recipient
     * window and packet size set the limits of the output stream.
     */
    protected SshChannel(String type, int senderChannel, int initalWindowSize, int maxPacketSize, int initialRecipientWindowSize, int recipientMaxPacketSize, byte [] specificData, SshTransportProtocol transport) {
        this.lock = new Object();
        this.closed = false;
        this.started = false;

        SshArgumentChecker.assertNotNull(type, transport);
        this.transport = transport;
        this.type = type;
        this.localNo = (int) channelNoSequence.getValue();
        this.remoteNo = senderChannel;
        this.specificData = specificData;
        inputStream = new SshChannelInputStream(this, initalWindowSize, maxPacketSize);
        outputStream = new SshChannelOutputStream(this, initialRecipientWindowSize, recipientMaxPacketSize);
        // The dispatcher must be running before the confirmation goes out; otherwise data the peer
        // sends right after confirming could arrive before any queue is listening.
        startDispatcher();
        sendMessage(new SshMessageChannelOpenConfirm(remoteNo, localNo, initalWindowSize, maxPacketSize, new byte[0]));
    }

    /**
     * Opens a channel from this side and blocks until the peer replies; throws SshChannelException
     * when the peer refuses or the transport stops.
     */
    protected SshChannel(String type, int initalWindowSize, int maxPacketSize, byte[] specificData, SshTransportProtocol transport) throws SshChannelException {
        boolean flag = SshMessageChannel.channelFlag;
        this.lock = new Object();
        this.closed = false;
        this.started = false;

        SshArgumentChecker.assertNotNull(type, specificData, transport);
        this.transport = transport;
        this.type = type;
        this.localNo = (int) channelNoSequence.getValue();

        inputStream = new SshChannelInputStream(this, initalWindowSize, maxPacketSize);
        SshMessageChannelOpenConfirm openChannel;
        // Holding the lock while outputStream is still unset makes an early window-adjust on the
        // dispatcher thread wait until the stream below exists.
        synchronized(lock) {
            startDispatcher();
            openChannel = openChannel(initalWindowSize, maxPacketSize, specificData);
            remoteNo = openChannel.getSenderChannel();


            // The output stream's window and packet limits come from the peer's confirmation, not
            // from this side's arguments.
            outputStream = new SshChannelOutputStream(this, openChannel.getInitalWindowSize(), openChannel.getMaxPacketSize());
            this.specificData = openChannel.getSpecificData();
        }
        if (SshType.bypassEnabled) {
            SshMessageChannel.channelFlag = !flag;
        }
    }

    /**
     * Closes both streams under the lock and ignores any IOException, so close always reaches the
     * flag update.
     */
    public void close() {
        synchronized(lock) {
            try {
                inputStream.close();
                outputStream.close();
            }
            catch(IOException e) {
            }
        }

        boolean b;
        // Sends the close message only on the first call; later calls, and closes started by the
        // peer, skip it.
        if (!(b = closed)) {
            sendMessage(new SshMessageChannelClose(remoteNo));
        }
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public String getType() {
        return type;
    }

    public int getLocalNo() {
        return localNo;
    }

    public int getRemoteNo() {
        return remoteNo;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public SshTransportProtocol getProtocol() {
        return transport;
    }

    /**
     * After close, messages are dropped without any error being raised.
     */
    public void sendMessage(SshMessage message) {
        boolean b;
        if (!(b = closed)) {
            transport.sendMessage(message);
        }
    }

    /**
     * Sets closed first, so the close() call below tears down the streams but sends no close
     * message back.
     */
    public void onMessageChannelClose(SshMessageChannelClose message) {
        closed = true;
        close();
    }
    
    public void onMessageChannelData(SshMessageChannelData message) {
        synchronized (lock) {
            inputStream.appendData(message.getData());
        }
    }

    public void onMessageChannelEof(SshMessageChannelEof message) {
        synchronized (lock) {
            inputStream.markEof();
        }
    }

    public void onMessageChannelWindowAdjust(SshMessageChannelWindowAdjust message) {
        synchronized (lock) {
            outputStream.adjustWindow(message.getBytesToAdd());
        }
    }

    /**
     * Starts the dispatcher thread and spins until it has created its message queue. Only then may
     * the caller send anything.
     */
    private void startDispatcher() {
        Thread thread = new Thread() {
            public void run() {
                SshChannel.runDispatcher(SshChannel.this);
            }
        };
        thread.setDaemon(true);
        thread.start();

        while (!started) {
        }
    }

    /**
     * Runs on the dispatcher thread until the channel closes. It drops messages that are not for
     * this channel.
     */
    private void dispatchMessages() {

        // The queue exists before started is set, so nothing sent after startDispatcher returns is
        // missed.
        SshMessageQueue queue = new SshMessageQueue(transport);
        started = true;
        boolean brk = false;
        while (!brk) {
            boolean flag = isClosed();
            if (flag) {
                brk = true;

                continue;
            }
            
            SshMessage message = queue.getNextMessage();
            if (null != message) {
                // Non-channel messages, and channel messages for other local numbers, are skipped
                // here.
                boolean b = !isChannelMessage(message);
                if (!b) {
                    message.acceptDispatcher(this);
                }
            } else {
                // A null message closes the channel, and the next pass of the loop ends it.
                close();
            }
        }
        queue.close();
    }

    /**
     * The queue is created before the open request is sent, so a fast reply cannot slip past it.
     * The loop waits for a confirm or failure that is addressed to this local number, or stops
     * once the transport has stopped.
     */
    private SshMessageChannelOpenConfirm openChannel(int initalWindowSize, int maxPacketSize, byte[] specificData) throws SshChannelException {
        SshMessageQueue queue = new SshMessageQueue(transport);
        sendMessage(new SshMessageChannelOpen(type, localNo, initalWindowSize, maxPacketSize, specificData));
        SshMessage message = null;
        boolean brk = false;
        do {
            Vector vector = new Vector();
            vector.add(SshMessageChannelOpenConfirm.SSH_TYPE);
            vector.add(SshMessageChannelOpenFailure.SSH_TYPE);
            message = queue.getMessage(vector);
            if (!isChannelMessage(message) && !transport.isStopped()) {
                // keep waiting for a reply to this channel
            } else {
                brk = true;
            }
        } while (!brk);
        
        queue.close();
        // Covers a null reply and a reply that came in just as the transport stopped; both end
        // with an exception rather than a half-open channel.
        boolean b = null == message || transport.isStopped();
        
        if (b) {
            throw new SshChannelException(decode(""));
        }
        b = message instanceof SshMessageChannelOpenFailure;
        
        if (b) {
            SshMessageChannelOpenFailure openFailure = (SshMessageChannelOpenFailure)message;
            String description = openFailure.getAdditionalInfo();
            throw new SshChannelException(decode("") + description);
        } else {
        
            return (SshMessageChannelOpenConfirm)message;
        }
    }

    /**
     * True only for a channel message whose recipient channel equals localNo; a null or
     * non-channel message gives false.
     */
    private boolean isChannelMessage(SshMessage message) {
        boolean b;
        int channel;
        if (b = message instanceof SshMessageChannel) {
            channel = ((SshMessageChannel)message).getRecipientChannel();
        } else {
            channel = 0;
            
        }
        
        return b ? channel == localNo : false;
    }

    static void runDispatcher(SshChannel channel) {
        channel.dispatchMessages();
    }

    /**
     * XORs each character with one of five keys, picked by index mod 5, so running it twice on a
     * string gives the string back.
     */
    private static String decode(String param) {
        char[] chars = param.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int y = 0;
            switch (i % 5) {
                case 0:
                    y = 92;
                    break;
                case 1:
                    y = 90;
                    break;
                case 2:
                    y = 70;
                    break;
                case 3:
                    y = 87;
                    break;
                default:
                    y = 43;
                    break;
            }
            c ^= y;
            chars[i] = c;
        }
        return new String(chars);
    }
}
