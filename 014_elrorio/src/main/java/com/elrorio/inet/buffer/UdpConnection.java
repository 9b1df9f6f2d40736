package com.elrorio.inet.buffer;

import com.elrorio.inet.buffer.message.Message2;
import com.elrorio.util.Checks;
import com.elrorio.util.StreamUtils;
import com.elrorio.io.stream.Codec;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UdpConnection implements MessageChannel {

    private final DatagramSocket socket;
    private final DatagramSender sender;
    private final DatagramReceiver receiver;
    private final Lock lock;

    private final Logger logger = Logger.getLogger("");

    public UdpConnection(DatagramSocket socket,
                         Codec<Message2> codec,
                         int mtu) {
        Checks.notNull(socket);
        this.socket = socket;
        sender = new DatagramSender(codec, mtu);
        receiver = new DatagramReceiver(codec, mtu);
        lock = new ReentrantLock();
    }

    public InetSocketAddress getLocalAddress() {
        return (InetSocketAddress) socket.getLocalSocketAddress();
    }

    public void send(Message2 message) throws IOException {
        lock.lock();
        try {
            logSend(message);
            sender.send(message, socket);
        } catch (Throwable e) {
            throw StreamUtils.wrap(e);
        } finally {
            lock.unlock();
        }
    }

    public Message2 receive() throws IOException {
        try {
            Message2 message = receiver.receive(socket);
            logReceive(message);
            return message;
        } catch (Throwable e) {
            throw StreamUtils.wrap(e);
        }
    }

    public void close() {
        StreamUtils.closeQuietly(socket);
    }

    @Override
    public String toString() {
        return "" +
                socket +
                '}';
    }

    private void logSend(Message2 message) {
        if (!logger.isLoggable(Level.FINER)) return;
        logger.log(Level.FINER, String.format("",
                socket.getLocalSocketAddress(), message.destination, message));
    }

    private void logReceive(Message2 message) {
        if (!logger.isLoggable(Level.FINER)) return;
        logger.log(Level.FINER, String.format("",
                socket.getLocalSocketAddress(), message.source, message));
    }
}
