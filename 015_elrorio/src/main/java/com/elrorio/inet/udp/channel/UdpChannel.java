package com.elrorio.inet.udp.channel;

import com.elrorio.inet.udp.transfer.protocol.channel.packet.AckPacket;
import com.elrorio.inet.udp.transfer.protocol.channel.packet.ControlPacket;
import com.elrorio.inet.udp.transfer.protocol.channel.packet.DataPacket;
import com.elrorio.inet.udp.transfer.protocol.channel.packet.Packet;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * UDP channel class.
 * Writes and reads packets to and from UDP socket.
 */
public class UdpChannel implements Channel {

    private final DatagramSocket socket;
    private final InetSocketAddress localAddress;
    private final PacketSender sender;
    private final PacketReceiver receiver;
    private final Lock lock;
    private final Logger logger;

    // Strings are stored XOR-masked and unmasked on class load.
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Class constructor.
     *
     * @param socket UDP socket, must be non-null
     * @param serializer packet serializer, must be non-null
     * @param packetSize packet size in bytes
     * @throws NullPointerException if socket is null
     */
    public UdpChannel(DatagramSocket socket, Codec<Packet> serializer, int packetSize) {
        Preconditions.checkNotNull(socket);
        this.socket = socket;
        localAddress = (InetSocketAddress) this.socket.getLocalSocketAddress();
        sender = new PacketSender(serializer, packetSize);
        receiver = new PacketReceiver(serializer, packetSize);
        lock = new ReentrantLock();
        logger = Logger.getLogger(STRINGS[1]);
    }

    /**
     * Returns local socket address.
     *
     * @return local socket address
     */
    @Override
    public InetSocketAddress getLocalAddress() {
        return localAddress;
    }

    /**
     * Writes packet to UDP socket.
     *
     * @param packet packet to send
     * @throws IOException if socket error occurs
     */
    @Override
    public void send(Packet packet) throws IOException {
        lock.lock();
        try {
            logSend(packet);
            sender.send(packet, socket);
        } catch (Throwable error) {
            throw StreamUtils.toIOException(error);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Receives packet from UDP socket.
     *
     * @return received packet
     * @throws IOException if socket error occurs
     */
    @Override
    public Packet receive() throws IOException {
        try {
            Packet packet = receiver.receive(socket);
            logReceive(packet);
            return packet;
        } catch (Throwable error) {
            throw StreamUtils.toIOException(error);
        }
    }

    /**
     * Closes UDP socket.
     */
    @Override
    public void close() {
        StreamUtils.closeQuietly(socket);
    }

    @Override
    public String toString() {
        return STRINGS[0] + socket + '}';
    }

    private void logSend(Packet packet) {
        boolean flag = AdaptiveRateController.flowSwitch;
        boolean loggable = logger.isLoggable(Level.FINEST);
        if (!flag) {
            if (loggable) {
                logger.log(Level.FINEST, String.format(STRINGS[2], localAddress, packet.destination, packet));
                return;
            }
            loggable = logger.isLoggable(Level.FINER) && shouldLog(packet);
        }
        if (loggable) {
            logger.log(Level.FINER, String.format(STRINGS[2], localAddress, packet.destination, packet));
        }
    }

    private void logReceive(Packet packet) {
        boolean flag = AdaptiveRateController.flowSwitch;
        boolean loggable = logger.isLoggable(Level.FINEST);
        if (!flag) {
            if (loggable) {
                logger.log(Level.FINEST, String.format(STRINGS[4], localAddress, packet.sender, packet));
                return;
            }
            loggable = logger.isLoggable(Level.FINER) && shouldLog(packet);
        }
        if (loggable) {
            logger.log(Level.FINER, String.format(STRINGS[3], localAddress, packet.sender, packet));
        }
    }

    // Control, data and ACK packets are only logged at FINEST level.
    private boolean shouldLog(Packet packet) {
        boolean flag = AdaptiveRateController.flowSwitch;
        Class packetClass = packet.getClass();
        Class excluded = ControlPacket.class;
        if (!flag) {
            if (packetClass == excluded) {
                return false;
            }
            excluded = DataPacket.class;
            if (packetClass == excluded) {
                return false;
            }
            excluded = AckPacket.class;
        }
        return packetClass != excluded;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
