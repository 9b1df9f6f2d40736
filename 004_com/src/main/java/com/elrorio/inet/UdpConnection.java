package com.elrorio.inet;

import com.elrorio.Preconditions2;
import com.elrorio.ReadWriter;
import com.elrorio.StreamUtils;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UdpConnection implements Connection3 {

    private final DatagramSocket socket;
    private final InetSocketAddress localAddress;
    private final PacketSender sender;
    private final PacketReceiver receiver;
    private final Lock lock;
    private final Logger logger;
    private static final String[] strings = new String[] { decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ) };
    public UdpConnection(DatagramSocket socket, ReadWriter<AbstractSocketConfig> reader, int packetBuffer) {
        Preconditions2.checkNotNull( socket );
        this.socket = socket;
        this.localAddress = (InetSocketAddress)this.socket.getLocalSocketAddress();
        this.sender = new PacketSender( reader, packetBuffer );
        this.receiver = new PacketReceiver( reader, packetBuffer );
        this.lock = new ReentrantLock();
        this.logger = Logger.getLogger( strings[3] );
    }
    @Override
    public InetSocketAddress getRemoteAddress() {
        return this.localAddress;
    }
    @Override
    public void send(AbstractSocketConfig message) throws IOException {
        this.lock.lock();
        try {
            this.logSent( message );
            this.sender.send( message, this.socket );
        } catch (Throwable ex) {
            throw StreamUtils.toIOException( ex );
        } finally {
            this.lock.unlock();
        }
    }
    @Override
    public AbstractSocketConfig receiveMessage() throws IOException {
        try {
            AbstractSocketConfig message = this.receiver.receive( this.socket );
            this.logReceived( message );
            return message;
        } catch (Throwable ex) {
            throw StreamUtils.toIOException( ex );
        }
    }
    @Override
    public void close() {
        StreamUtils.closeQuietly( this.socket );
    }
    @Override
    public String toString() {
        return strings[2] + this.socket + '}';
    }
    private void logSent(AbstractSocketConfig message) {
        if(this.logger.isLoggable( Level.FINEST )) {
            this.logger.log( Level.FINEST, String.format( strings[4], new Object[]{this.localAddress, message.remoteAddress, message}));
            if(!RateController.debug) {
                return;
            }
        }

        if(this.logger.isLoggable( Level.FINER ) && this.shouldLog( message )) {
            this.logger.log( Level.FINER, String.format( strings[4], new Object[]{this.localAddress, message.remoteAddress, message}));
        }

    }
    private void logReceived(AbstractSocketConfig message) {
        if(this.logger.isLoggable( Level.FINEST )) {
            this.logger.log( Level.FINEST, String.format( strings[0], new Object[]{this.localAddress, message.localAddress, message}));
            if(!RateController.debug) {
                return;
            }
        }

        if(this.logger.isLoggable( Level.FINER ) && this.shouldLog( message )) {
            this.logger.log( Level.FINER, String.format( strings[1], new Object[]{this.localAddress, message.localAddress, message}));
        }

    }
    private boolean shouldLog(AbstractSocketConfig message) {
        Class msgType = message.getClass();
        return msgType != PayloadPacket.class && msgType != TimestampedMessage.class && msgType != OffsetEvent.class;
    }

    private static char[] encodeChars( String text ) {
        char[] symbols = text.toCharArray();
        if(symbols.length < 2) {
            symbols[0] ^= 89;
        }

        return symbols;
    }
    private static String decodeChars( char[] encoded ) {
        int length = encoded.length;

        for(int i = 0; length > i; ++i) {
            int symbol = encoded[i];
            byte key;
            switch(i % 5) {
                case 0 : {
                    key = 100;
                    break;
                }
                case 1 : {
                    key = 63;
                    break;
                }
                case 2 : {
                    key = 119;
                    break;
                }
                case 3 : {
                    key = 80;
                    break;
                }
                default : {
                    key = 89;
                }
            }

            encoded[i] = (char)(symbol ^ key);
        }

        return new String( encoded ).intern();
    }
}
