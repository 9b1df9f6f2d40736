package com.elrorio.inet.udp;

import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageHandler;
import com.elrorio.inet.message.ReplyMessage;
import com.elrorio.inet.message.RequestMessage;
import com.elrorio.inet.sender.ActiveTransfer;
import com.elrorio.inet.sender.Clock;
import com.elrorio.inet.sender.ConnectionHandler;
import com.elrorio.inet.sender.DatagramMessageChannel;
import com.elrorio.inet.sender.Dispatcher;
import com.elrorio.inet.sender.MessageChannel;
import com.elrorio.inet.sender.SessionListener;
import com.elrorio.inet.sender.WindowedSender;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Throttle;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import static com.elrorio.util.Parameters.assertGreater;
import static com.elrorio.util.Parameters.assertNotNull;
import static com.elrorio.util.Parameters.assertTrue;

public class DatagramEndpoint implements Endpoint, SessionListener, MessageHandler {
    private static final Time socketTimeout = Time.seconds(1);
    private static final int packetSize = 65536;
    private final DataCodec<Message> codec;
    private final Logger logger;
    private final int sendWindow;
    private final int receiveWindow;
    private final int maxRetries;
    private final int ackTimeout;
    private final int maxPayload;
    private final int maxRetransmits;
    private final Integer socketBufferSize;
    private Time sessionTimeout;
    private InetSocketAddress localAddress;
    private Throttle sequencer;
    private MessageChannel transport;
    private Dispatcher session;
    private static final String[] strings;

    static {
        String[] decoded = new String[11];
        int count = decodeBlock(decoded, 0, "", 24, 54);
        decodeBlock(decoded, count, "", 37, 16);
        strings = decoded;
    }

    // Splits an encoded block into length-prefixed segments and decodes each of them.
    private static int decodeBlock(String[] target, int count, String data, int firstLength, int key) {
        int start = 0;
        int size = firstLength;
        while (true) {
            target[count++] = decode(data.substring(start, start + size), key);
            int next = start + size;
            if (next >= data.length()) {
                return count;
            }
            size = data.charAt(next);
            start = next + 1;
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public DatagramEndpoint(DataCodec<Message> codec, int sendWindow, int receiveWindow, int maxRetries, int ackTimeout, int maxPayload, int maxRetransmits, Integer socketBufferSize, Time sessionTimeout, Logger logger) {
        assertNotNull(codec);
        this.codec = (codec);
        assertGreater(maxPayload, ((long)0), strings[6-1]);
        this.maxPayload = (maxPayload);
        int retries = DefaultTransportFactory.defaultRetries();
        assertGreater(sendWindow, ((long)0), strings[2-1]);
        this.sendWindow = (sendWindow);
        assertGreater(receiveWindow, ((long)0), strings[9-1]);
        this.receiveWindow = (receiveWindow);
        assertGreater(maxRetries, ((long)0), strings[11-1]);
        this.maxRetries = (maxRetries);
        assertGreater(ackTimeout, ((long)0), strings[7-1]);
        this.ackTimeout = (ackTimeout);
        assertGreater(maxRetransmits, ((long)0), strings[8-1]);
        this.maxRetransmits = (maxRetransmits);
        assertNotNull(sessionTimeout);
        this.sessionTimeout = (sessionTimeout);
        assertTrue(socketBufferSize == null || socketBufferSize > 0, strings[1-1]);
        this.socketBufferSize = (socketBufferSize);
        assertNotNull(logger);
        this.logger = (logger);
        if (retries == 0) { Parameters.setFlags(new int[4]); } }

    @Override
    public int getMaxPayload() {
        return maxPayload;
    }

    @Override
    public void bind(InetSocketAddress localAddress) throws IOException {
        assertNotNull(localAddress);
        this.localAddress = (localAddress);
        try {
            initSequencer();
            initTransport();
            startSession();
            logBound();
        } catch (Throwable e) {
            close();
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void close() {
        closeSession();
        closeTransport();
        logClosed();
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        return localAddress;
    }

    @Override
    public ActiveTransfer createInputChannel(InputStream in, InetSocketAddress remoteAddr, Clock limiter) {
        long nextValue = sequencer.nextValue();
        int connId = (int) nextValue;
        int retries = DefaultTransportFactory.defaultRetries();
        limiter.setWindowSize((((int)sendWindow)));
        ConnectionHandler connectionHandler = new ConnectionHandler(connId, in, remoteAddr, session, (((int)receiveWindow)), maxRetries, ackTimeout, maxPayload, sessionTimeout, limiter, true, logger);
        if (Parameters.getFlags() != null) { DefaultTransportFactory.setRetryCount((((int)retries)) + 1); }
        return connectionHandler;
    }

    @Override
    public ActiveTransfer createOutputChannel(OutputStream out, InetSocketAddress remoteAddr) {
        long nextValue = sequencer.nextValue();
        int connId = (int) nextValue;
        WindowedSender sender = new WindowedSender(connId, out, true, remoteAddr, session, maxPayload, maxRetransmits, sessionTimeout, false, logger);
        return sender;
    }

    @Override
    public ActiveTransfer createInputChannel(int connId, InputStream in, InetSocketAddress remoteAddr, Clock limiter) {
        limiter.setWindowSize(sendWindow);
        ConnectionHandler connectionHandler = new ConnectionHandler(connId, in, remoteAddr, session, receiveWindow, maxRetries, ackTimeout, maxPayload, sessionTimeout, limiter, false, logger);
        return connectionHandler;
    }

    @Override
    public ActiveTransfer createOutputChannel(int connId, OutputStream out, InetSocketAddress remoteAddr) {
        WindowedSender sender = new WindowedSender(connId, out, false, remoteAddr, session, maxPayload, maxRetransmits, sessionTimeout, true, logger);
        return sender;
    }

    @Override
    public void onSessionStart(Dispatcher session, Message connection) {
        try { connection.accept(this);
        } catch (Exception e) {
            // failures while handling a single message are ignored
        } }

    @Override
    public void onSessionError(Dispatcher session, Throwable error) {
        logWarning(strings[10-1], error);
    }

    @Override
    public void onMessage(RequestMessage message) {
        ReplyMessage codedMessage = new ReplyMessage(message.id);
        codedMessage.payload = (message.payload);
        dispatch(codedMessage);
    }

    private void dispatch(Message message) { try { transport.send(message); } catch (Throwable e) { logDebug(e); } }

    private void initSequencer() { sequencer = new Throttle(((long)0), Integer.MAX_VALUE); }

    private void initTransport() throws Exception {
        DatagramSocket socket = createSocket();
        transport = new DatagramMessageChannel(socket, codec, packetSize);
    }

    private DatagramSocket createSocket() throws Exception {
        DatagramSocket socket = new DatagramSocket(localAddress);
        try {
            socket.setReuseAddress(true);
            socket.setSoTimeout(((int) socketTimeout.toMillis()));
            if (socketBufferSize != null) {
                socket.setSendBufferSize((socketBufferSize));
                socket.setReceiveBufferSize((socketBufferSize)); }
        } catch (Exception e) { throw wrapException(e); }
        localAddress = (InetSocketAddress) (socket.getLocalSocketAddress());
        return socket;
    }

    protected void startSession() { session = new Dispatcher((transport)); session.setListener(this); }

    private void closeSession() { if (session != null) { session.close(); } }

    private void closeTransport() { if (transport != null) { transport.close(); } }

    private void logBound() { if (logger.isLoggable(Level.INFO)) { logger.log(Level.INFO, String.format(strings[4-1], localAddress)); } }

    private void logClosed() { if (logger.isLoggable(Level.INFO)) { logger.log(Level.INFO, String.format(strings[3-1], localAddress)); } }

    private void logWarning(String message, Throwable t) { if (logger.isLoggable(Level.WARNING) && t.getClass() != OutOfMemoryError.class) { logger.log(Level.WARNING, message, t); } }

    private void logDebug(Throwable t) { if (logger.isLoggable(Level.FINER)) { logger.log(Level.FINER, strings[5-1], t); } }

    private static Exception wrapException(Exception e) { return e; }
}
