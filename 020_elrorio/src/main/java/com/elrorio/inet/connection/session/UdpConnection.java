package com.elrorio.inet.connection.session;

import com.elrorio.inet.frame.AckPacket;
import com.elrorio.inet.frame.DataPacket;
import com.elrorio.inet.frame.LongFrame;
import com.elrorio.inet.frame.Packet;
import com.elrorio.util.Guard;
import com.elrorio.util.IoSupport;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UdpConnection implements PacketChannel {

    private final DatagramSocket socket;
    private final InetSocketAddress localAddress;
    private final PacketSender sender;
    private final PacketReceiver receiver;
    private final Lock lock;
    private final Logger logger;

    public UdpConnection(DatagramSocket socket, Codec<Packet> codec, int bufferSize) {
        Guard.notNull(socket);
        this.socket = socket;
        this.localAddress = (InetSocketAddress) this.socket.getLocalSocketAddress();
        this.sender = new PacketSender(codec, bufferSize);
        this.receiver = new PacketReceiver(codec, bufferSize);
        this.lock = new ReentrantLock();
        this.logger = Logger.getLogger(messages[4]);
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        return localAddress;
    }

    @Override
    public void send(Packet packet) throws IOException {
        lock.lock();
        try {
            logSend(packet);
            sender.send(packet, socket);
        } catch (Throwable t) {
            throw IoSupport.wrap(t);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Packet receive() throws IOException {
        try {
            Packet p = receiver.receive(socket);
            logReceive(p);
            return p;
        } catch (Throwable t) {
            throw IoSupport.wrap(t);
        }
    }

    @Override
    public void close() {
        IoSupport.closeQuietly(socket);
    }

    @Override
    public String toString() {
        return messages[5] + socket + '}';
    }

    // At FINEST every packet is logged; at FINER only packets that pass isLoggablePacket.
    private void logSend(Packet packet) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(messages[0], localAddress, packet.destination, packet));
        } else if (logger.isLoggable(Level.FINER) && isLoggablePacket(packet)) {
            logger.log(Level.FINER, String.format(messages[2], localAddress, packet.destination, packet));
        }
    }

    private void logReceive(Packet packet) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(messages[1], localAddress, packet.source, packet));
        } else if (logger.isLoggable(Level.FINER) && isLoggablePacket(packet)) {
            logger.log(Level.FINER, String.format(messages[3], localAddress, packet.source, packet));
        }
    }

    private boolean isLoggablePacket(Packet packet) {
        Class<? extends Packet> type = packet.getClass();
        if(type != DataPacket.class)
            if(type != AckPacket.class)
                if(type != LongFrame.class)
                    return true;
        return false;
    }

    private static final String[] messages;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '(';
        int offset = -1;
        outer: while (true) {
            int key = 65;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                while (true) {
                    if (charCount <= index) {
                        String value = new String(chars).intern();
                        switch (mode) {
                            case 0:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    break;
                                }
                                messages = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = ""
                                        .length();
                                chunkLength = '\u0015';
                                offset = -1;
                                break;
                        }
                        key = 48;
                        offset++;
                        chunk = packed.substring(offset, offset + chunkLength);
                        mode = 0;
                        break;
                    }
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 3;
                            break;
                        case 1:
                            mask = 123;
                            break;
                        case 2:
                            mask = 4;
                            break;
                        case 3:
                            mask = 78;
                            break;
                        case 4:
                            mask = 107;
                            break;
                        case 5:
                            mask = 93;
                            break;
                        default:
                            mask = 60;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
            }
        }
    }
}
