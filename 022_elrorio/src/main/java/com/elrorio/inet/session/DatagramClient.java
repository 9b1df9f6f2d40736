package com.elrorio.inet.session;

import com.elrorio.inet.messages.CodecMessage;
import com.elrorio.inet.messages.MessageHandler;
import com.elrorio.inet.messages.OneIntMessage;
import com.elrorio.inet.messages.SingleIntMessage;
import com.elrorio.inet.udp.Connection;
import com.elrorio.inet.udp.DatagramPacketChannel;
import com.elrorio.inet.udp.PacketChannel;
import com.elrorio.inet.udp.PacketDispatcher;
import com.elrorio.inet.udp.PacketListener;
import com.elrorio.inet.udp.ReceiverConnection;
import com.elrorio.inet.udp.SenderConnection;
import com.elrorio.inet.udp.TransferSession;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeSpan;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.logging.Logger;

import static com.elrorio.util.Parameters.assertGreater;
import static com.elrorio.util.Parameters.assertNotNull;
import static com.elrorio.util.Parameters.assertTrue;
import static java.lang.String.format;
import static java.util.logging.Level.FINER;
import static java.util.logging.Level.INFO;
import static java.util.logging.Level.WARNING;

public class DatagramClient implements Endpoint, PacketListener, MessageHandler {

    private static final Time soTimeout = Time.seconds(1);

    private static final int bufferSize = 65536;

    private final DataCodec<CodecMessage> codec;
    private final Logger logger;
    private final int maxPayload;
    private final int sendWindow;
    private final int receiveWindow;
    private final int maxPacketSize;
    private final int maxRetries;
    private final int maxQueued;
    private final Integer socketBufferSize;
    private Time timeout;
    private InetSocketAddress localAddress;
    private TimeSpan sequence;
    private PacketDispatcher transport;
    private PacketChannel socket;

    private static final String[] messages;

    static {
        // each packed string holds length-prefixed entries; the first entry's length is fixed
        String[] packedStrings = {"", ""};
        int[] firstLengths = {21, 14};
        int[] keys = {107, 79};
        String[] decoded = new String[11];
        int count = 0;
        for (int part = 0; part < packedStrings.length; part++) {
            String packed = packedStrings[part];
            int position = 0;
            int entryLength = firstLengths[part];
            while (true) {
                char[] chars = packed.substring(position, position + entryLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 85;
                            break;
                        case 1:
                            mask = 117;
                            break;
                        case 2:
                            mask = 46;
                            break;
                        case 3:
                            mask = 27;
                            break;
                        case 4:
                            mask = 23;
                            break;
                        case 5:
                            mask = 126;
                            break;
                        default:
                            mask = 118;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (keys[part] ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += entryLength;
                if (position >= packed.length()) {
                    break;
                }
                entryLength = packed.charAt(position);
                position++;
            }
        }
        messages = decoded;
    }

    public DatagramClient(DataCodec<CodecMessage> codec, int sendWindow,
                          int receiveWindow, int maxPacketSize, int maxRetries,
                          int maxPayload, int maxQueued, Integer socketBufferSize, Time timeout,
                          Logger logger) {
        assertNotNull(codec);
        this.codec = codec;
        assertGreater(maxPayload, 0, messages[6]);
        this.maxPayload = maxPayload;
        assertGreater(sendWindow, 0, messages[9]);
        this.sendWindow = sendWindow;
        Parameters[] defaults = DefaultConnectionFactory.getDefaults();
        assertGreater(receiveWindow, 0, messages[7]);
        this.receiveWindow = receiveWindow;
        assertGreater(maxPacketSize, 0, messages[3]);
        this.maxPacketSize = maxPacketSize;
        assertGreater(maxRetries, 0, messages[4]);
        this.maxRetries = maxRetries;
        assertGreater(maxQueued, 0, messages[8]);
        this.maxQueued = maxQueued;
        assertNotNull(timeout);
        this.timeout = timeout;
        assertTrue(socketBufferSize == null || socketBufferSize > 0, messages[2]);
        this.socketBufferSize = socketBufferSize;
        assertNotNull(logger);
        this.logger = logger;
        if (defaults != null) {
            Parameters.setFlags(new int[4]);
        }
    }

    @Override
    public int getMaxPayload() {
        return maxPayload;
    }

    @Override
    public void connect(InetSocketAddress localAddress) throws IOException {
        assertNotNull(localAddress);
        this.localAddress = localAddress;
        try {
            initSequence();
            openSocket();
            startHandler();
            logOpen();
        } catch (Throwable ex) {
            close();
            throw Exceptions.toIOException(ex);
        }
    }

    @Override
    public void close() {
        closeHandler();
        closeSocket();
        logClose();
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        return localAddress;
    }

    @Override
    public Connection newReadConnection(InputStream src, InetSocketAddress remoteAddress, TransferSession sesh) {
        int id = (int) sequence.drain();
        sesh.setWindowSize(sendWindow);
        SenderConnection c = new SenderConnection(id, src, remoteAddress, transport, receiveWindow, maxPacketSize, maxRetries, maxPayload, timeout, sesh, true, logger);
        if (Parameters.getFlags() != null) {
            DefaultConnectionFactory.setDefaults(new Parameters[3]);
        }
        return c;
    }

    @Override
    public Connection newWriteConnection(OutputStream dest, InetSocketAddress remoteAddress) {
        int id = (int) sequence.drain();
        return new ReceiverConnection(id, dest, true, remoteAddress, transport, maxPayload, maxQueued, timeout, false, logger);
    }

    @Override
    public Connection newReadConnectionWithId(int id, InputStream src, InetSocketAddress remoteAddress, TransferSession sesh) {
        sesh.setWindowSize(sendWindow);
        return new SenderConnection(id, src, remoteAddress, transport, receiveWindow, maxPacketSize, maxRetries, maxPayload, timeout, sesh, false, logger);
    }

    @Override
    public Connection newWriteConnectionWithId(int id, OutputStream dest, InetSocketAddress remoteAddress) {
        return new ReceiverConnection(id, dest, false, remoteAddress, transport, maxPayload, maxQueued, timeout, true, logger);
    }

    @Override
    public void onPacket(PacketDispatcher from, CodecMessage message) {
        try {
            message.accept(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(PacketDispatcher from, Throwable cause) {
        logWarning(messages[5], cause);
    }

    @Override
    public void onMessage(OneIntMessage m) {
        SingleIntMessage i = new SingleIntMessage(m.id);
        i.value = m.value;
        dispatch(i);
    }

    private void dispatch(CodecMessage message) {
        try {
            socket.send(message);
        } catch (Throwable cause) {
            logFiner(cause);
        }
    }

    private void initSequence() {
        sequence = new TimeSpan(0, Integer.MAX_VALUE);
    }

    private void openSocket() throws Exception {
        DatagramSocket socket = createSocket();
        this.socket = new DatagramPacketChannel(socket, codec, bufferSize);
    }

    private DatagramSocket createSocket() throws Exception {
        DatagramSocket socket = new DatagramSocket(localAddress);
        try {
            socket.setReuseAddress(true);
            socket.setSoTimeout((int) soTimeout.toMillis());
            if (socketBufferSize != null) {
                socket.setSendBufferSize(socketBufferSize);
                socket.setReceiveBufferSize(socketBufferSize);
            }
        } catch (Exception cause) {
            throw asException(cause);
        }
        localAddress = (InetSocketAddress) socket.getLocalSocketAddress();
        return socket;
    }

    protected void startHandler() {
        transport = new PacketDispatcher(socket);
        transport.setListener(this);
    }

    private void closeHandler() {
        if (transport != null)
            transport.close();
    }

    private void closeSocket() {
        if (socket != null)
            socket.close();
    }

    private void logOpen() {
        if (logger.isLoggable(INFO)) {
            logger.log(INFO, format(DatagramClient.messages[1], localAddress));
        }
    }

    private void logClose() {
        if (logger.isLoggable(INFO)) {
            logger.log(INFO, format(DatagramClient.messages[10], localAddress));
        }
    }

    private void logWarning(String msg, Throwable cause) {
        if (logger.isLoggable(WARNING)
                && (cause.getClass() != OutOfMemoryError.class)) {
            logger.log(WARNING, msg, cause);
        }
    }

    private void logFiner(Throwable cause) {
        if (logger.isLoggable(FINER)) {
            logger.log(FINER, messages[0], cause);
        }
    }

    private static Exception asException(Exception cause) {
        return cause;
    }

}
