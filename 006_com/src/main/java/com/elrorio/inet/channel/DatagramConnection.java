package com.elrorio.inet.channel;

import com.elrorio.inet.connection.AdaptiveRateController;
import com.elrorio.util.Preconditions;
import com.elrorio.inet.protocol.Data;
import com.elrorio.inet.protocol.Packet;
import com.elrorio.inet.protocol.Ping;
import com.elrorio.inet.protocol.Pong;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatagramConnection implements FrameTransport {

    private final DatagramSocket socket;
    private final InetSocketAddress localAddress;
    private final DatagramWriter writer;
    private final DatagramReader reader;
    private final Lock lock;
    private final Logger logger;
    private static final String[] STRINGS;

    // Decodes the string table: length-prefixed segments from two encoded blocks
    static {
        String[] strings = new String[6];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '#';
        int key = 27;
        int position = -1;
        boolean last = false;
        while (true) {
            position++;
            strings[count++] = decode(encoded.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (last) {
                break;
            }
            last = true;
            encoded = "";
            length = encoded.length();
            segmentLength = '(';
            key = 39;
            position = -1;
        }
        STRINGS = strings;
    }

    public DatagramConnection(DatagramSocket socket, DataCodec<Packet> codec, int maxPacketSize) {
        Parameters.assertNotNull(socket);
        this.socket = socket;
        this.localAddress = (InetSocketAddress) this.socket.getLocalSocketAddress();
        this.writer = new DatagramWriter(codec, maxPacketSize);
        this.reader = new DatagramReader(codec, maxPacketSize);
        this.lock = new ReentrantLock();
        this.logger = Logger.getLogger(STRINGS[1]);
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        return localAddress;
    }

    @Override
    public void send(Packet packet) throws IOException {
        lock.lock();
        try {
            logSent(packet);
            writer.send(packet, socket);
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Packet receive() throws IOException {
        try {
            Packet packet = reader.receive(socket);
            logReceived(packet);
            return packet;
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(socket);
    }

    @Override
    public String toString() {
        return STRINGS[3] +
                socket +
                '}';
    }

    private void logSent(Packet packet) {
        Preconditions[] table = AdaptiveRateController.getGuards();
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, CharTranslator.normalizeWhitespace(String.format(STRINGS[5], localAddress, packet.recipient, packet)));
            if (table == null) {
                return;
            }
        }
        if (logger.isLoggable(Level.FINER) && shouldLog(packet)) {
            logger.log(Level.FINER, CharTranslator.normalizeWhitespace(String.format(STRINGS[4], localAddress, packet.recipient, packet)));
        }
    }

    private void logReceived(Packet packet) {
        Preconditions[] table = AdaptiveRateController.getGuards();
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, CharTranslator.normalizeWhitespace(String.format(STRINGS[2], localAddress, packet.sender, packet)));
            if (table == null) {
                return;
            }
        }
        if (logger.isLoggable(Level.FINER) && shouldLog(packet)) {
            logger.log(Level.FINER, CharTranslator.normalizeWhitespace(String.format(STRINGS[0], localAddress, packet.sender, packet)));
        }
    }

    private boolean shouldLog(Packet packet) {
        Class type = packet.getClass();
        return type != Data.class && type != Ping.class && type != Pong.class;
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
