package com.elrorio.inet.datagram;

import com.elrorio.inet.message.ErrorMessage;
import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.Notice;
import com.elrorio.inet.message.TimeoutMessage;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatagramTransport implements Transport {
    
    private final DatagramSocket socket;
    private final InetSocketAddress localAddress;
    private final PacketWriter sender;
    private final PacketReader receiver;
    private final Lock lock;
    private final Logger logger;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[6];
        int count = unpack("", '\u001e', 20, strings, 0);
        unpack("", '(', 89, strings, count);
        STRINGS = strings;
    }

    /**
     * @param socket datagram socket
     * @param codec message codec
     * @param bufferSize r/w buffer size
     */
    public DatagramTransport(DatagramSocket socket, DataCodec<Message2> codec, int bufferSize) {
        Parameters.assertNotNull(socket);
        this.socket = socket;
        this.localAddress = (InetSocketAddress) this.socket.getLocalSocketAddress();
        
        this.sender = new PacketWriter(codec, bufferSize);
        this.receiver = new PacketReader(codec, bufferSize);
        this.lock = new ReentrantLock();
        this.logger = Logger.getLogger(STRINGS[1]);
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        return this.localAddress;
    }

    @Override
    public void send(Message2 message) throws IOException {
        this.lock.lock();
        
        try {
            this.logSent(message);
            this.sender.write(message, socket);
        }
        catch (Throwable t) {
            throw IoUtils.toIOException(t);
        }
        finally {
            this.lock.unlock();
        }
    }

    @Override
    public Message2 receive() throws IOException {
        try {
            Message2 message = this.receiver.read(this.socket);
            this.logReceived(message);
            
            return message;
        }
        catch (Throwable t) {
            throw IoUtils.toIOException(t);
        }
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(this.socket);
    }

    @Override
    public String toString() {
        return STRINGS[0] + this.socket + '}';
    }

    /**
     * Logs what was sent
     */ 
    private void logSent(Message2 message) {
        Parameters[] p = RateController.getParameterCache();
        
        if (this.logger.isLoggable(Level.FINEST)) {
            this.logger.log(Level.FINEST, String.format(STRINGS[5], this.localAddress, message.destinationAddress, message));
            if (p == null) {
                return;
            }
        }
        if (this.logger.isLoggable(Level.FINER) && this.isLoggableMessage(message)) {
            this.logger.log(
                Level.FINER, String.format(STRINGS[3], this.localAddress, message.destinationAddress, message)
            );
        }
    }

    /**
     * Logs what was received
     */ 
    private void logReceived(Message2 message) {
        Parameters[] p = RateController.getParameterCache();
        
        if (this.logger.isLoggable(Level.FINEST)) {
            this.logger.log(Level.FINEST, String.format(STRINGS[4], this.localAddress, message.sourceAddress, message));
            if (p == null) {
                return;
            }
        }
        if (this.logger.isLoggable(Level.FINER) && this.isLoggableMessage(message)) {
            this.logger.log(
                Level.FINER, String.format(STRINGS[2], this.localAddress, message.sourceAddress, message)
            );
        }
    }
    
    /**
     * Returns true if the message is also logged at FINER level
     */ 
    private boolean isLoggableMessage(Message2 message) {
        Class<?> c = message.getClass();
        return c != Notice.class && c != TimeoutMessage.class && c != ErrorMessage.class;
    }

    /**
     * Splits a packed string into length-prefixed parts and decodes each one into the table.
     */
    private static int unpack(String packed, int length, int key, String[] out, int index) {
        int position = 0;
        while (true) {
            out[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
