package com.elrorio.inet;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.elrorio.ArgumentChecks;
import com.elrorio.util.IoUtils;
import com.elrorio.Serializer;

public class LoggingDatagramTransport implements SocketChannel {
   private final DatagramSocket socket;
   private final InetSocketAddress localAddress;
   private final DatagramSender sender;
   private final DatagramReceiver receiver;
   private final Lock lock;
   private final Logger logger;
   private static final String[] STRINGS = {
           xorDecode(stringToChars("")),
           xorDecode(stringToChars("")), xorDecode(stringToChars("")),
           xorDecode(stringToChars("")), xorDecode(stringToChars(""))
   };

   public LoggingDatagramTransport(DatagramSocket socket, Serializer<SocketEndpoint> codec, int maximumSegmentSize) {
      ArgumentChecks.requireNonNull(socket);
      this.socket = socket;
      this.localAddress = (InetSocketAddress)this.socket.getLocalSocketAddress();
      this.sender = new DatagramSender(codec, maximumSegmentSize);
      this.receiver = new DatagramReceiver(codec, maximumSegmentSize);
      this.lock = new ReentrantLock();
      this.logger = Logger.getLogger(STRINGS[4]);
   }

   @Override
   public InetSocketAddress getLocalAddress() {
      return this.localAddress;
   }

   @Override
   public void send(SocketEndpoint segment) throws IOException {
      this.lock.lock();

      try {
         this.logSent(segment);
         this.sender.send(segment, this.socket);
      } catch (Throwable e) {
         throw IoUtils.wrap(e);
      } finally {
         this.lock.unlock();
      }

   }

   @Override
   public SocketEndpoint receive() throws IOException {
      try {
         SocketEndpoint segment = this.receiver.receive(this.socket);
         this.logReceived(segment);
         return segment;
      } catch (Throwable e) {
         throw IoUtils.wrap(e);
      }
   }

   @Override
   public void close() {
      IoUtils.closeQuietly(this.socket);
   }

   @Override
   public String toString() {
      return  STRINGS[0]+ this.socket + '}';
   }

   private void logSent(SocketEndpoint segment) {
      if (this.logger.isLoggable(Level.FINEST)) {
         this.logger.log(Level.FINEST, String.format(STRINGS[3], this.localAddress, segment.remoteAddress, segment));
         if (!RateController.debug) {
            return;
         }
      }

      if (this.logger.isLoggable(Level.FINER) && this.isLoggableMessage(segment)) {
         this.logger.log(Level.FINER, String.format(STRINGS[3], this.localAddress, segment.remoteAddress, segment));
      }

   }

   private void logReceived(SocketEndpoint segment) {
      if (this.logger.isLoggable(Level.FINEST)) {
         this.logger.log(Level.FINEST, String.format(STRINGS[2], this.localAddress, segment.localAddress, segment));
         if (!RateController.debug) {
            return;
         }
      }

      if (this.logger.isLoggable(Level.FINER) && this.isLoggableMessage(segment)) {
         this.logger.log(Level.FINER, String.format(STRINGS[1], this.localAddress, segment.localAddress, segment));
      }

   }

   private boolean isLoggableMessage(SocketEndpoint segment) {
      Class segmentClass = segment.getClass();
      return segmentClass != PacketMessage.class && segmentClass != TimedEvent.class && segmentClass != ChunkMessage.class;
   }

   private static char[] stringToChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 72;
      }

      return chars;
   }

   private static String xorDecode(char[] input) {
      char[] result = input;
      int len = input.length;

      for(int i = 0; i < len; ++i) {
         char xorVal;
         switch(i % 5) {
            case 0:
               xorVal = 26;
               break;
            case 1:
               xorVal = 55;
               break;
            case 2:
               xorVal = 'K';
               break;
            case 3:
               xorVal = 'l';
               break;
            default:
               xorVal = 72;
         }

         result[i] = (char)(result[i] ^ xorVal);
      }

      return (new String(result)).intern();
   }


}
