package com.elrorio.inet.connection;

import com.elrorio.inet.packet.Chunk;
import com.elrorio.inet.packet.DataMessage;
import com.elrorio.inet.packet.EchoMessage;
import com.elrorio.inet.packet.IntLongPacket;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatagramConnection implements Connection2 {

//region Fields
    private final DatagramSocket socket;
    private final PacketWriter sender;
    private final PacketReader receiver;

//endregion Fields


//region Constructors
    public DatagramConnection(DatagramSocket socket, DataCodec<Chunk> packetCodec, int packetSize) {
        Preconditions.requireNonNull(socket);
        this.socket = socket;
        localAddress = (InetSocketAddress) socket.getLocalSocketAddress();
        sender = new PacketWriter(packetCodec, packetSize);
        receiver = new PacketReader(packetCodec, packetSize);
        lock = new ReentrantLock();
        log = Logger.getLogger(STRINGS[0]);
    }

//endregion Constructors


//region Getters
    @Override
    public InetSocketAddress getRemoteAddress() {
        return localAddress;
    }

    @Override
    public Chunk receive() throws IOException {
        try {
            Chunk received = receiver.readPacket(socket);
            logReceived(received);
            return received;
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        }
    }

//endregion Getters


//region Public Methods
    @Override
    public void send(Chunk packet) throws IOException {
        lock.lock();
        try {
            logSent(packet);
            sender.write(packet, socket);
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(socket);
    }

    @Override
    public String toString() {
        return STRINGS[2] + socket + '}';
    }

//endregion Public Methods


//region Private Methods
    private void logSent(Chunk packet) {
        Preconditions[] guards = AdaptiveRateController.getGuards();
        if (log.isLoggable(Level.FINEST)) {
            log.log(Level.FINEST, String.format(STRINGS[1], localAddress, packet.destinationAddress, packet));
            if (guards != null) {
                return;
            }
        }
        if (log.isLoggable(Level.FINER) && shouldLog(packet)) {
            log.log(Level.FINER, String.format(STRINGS[3], localAddress, packet.destinationAddress, packet));
        }
    }

    private void logReceived(Chunk packet) {
        Preconditions[] guards = AdaptiveRateController.getGuards();
        if (log.isLoggable(Level.FINEST)) {
            log.log(Level.FINEST, String.format(STRINGS[5], localAddress, packet.sourceAddress, packet));
            if (guards != null) {
                return;
            }
        }
        if (log.isLoggable(Level.FINER) && shouldLog(packet)) {
            log.log(Level.FINER, String.format(STRINGS[4], localAddress, packet.sourceAddress, packet));
        }
    }

    private boolean shouldLog(Chunk packet) {
        Class<? extends Chunk> packetClass = packet.getClass();
        return packetClass != DataMessage.class && packetClass != IntLongPacket.class && packetClass != EchoMessage.class;
    }

    // Splits a packed string of length-prefixed segments and decodes each one
    private static int unpack(String packed, int length, int key, String[] target, int count) {
        int start = 0;
        while (true) {
            target[count++] = decode(packed.substring(start, start + length), key);
            start += length;
            if (start >= packed.length()) {
                return count;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    // Removes the XOR mask from a stored string
    private static String decode(String segment, int key) {
        int[] mask = {108, 35, 70, 15, 54, 14, 28};
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

//endregion Private Methods


//region Fields
    private final InetSocketAddress localAddress;
    private final Lock lock;
    private final Logger log;
    private static final String[] STRINGS;

//endregion Fields

    static {
        String[] strings = new String[6];
        int count = unpack("", '\u0011', 45, strings, 0);
        unpack("", '#', 75, strings, count);
        STRINGS = strings;
    }

}
