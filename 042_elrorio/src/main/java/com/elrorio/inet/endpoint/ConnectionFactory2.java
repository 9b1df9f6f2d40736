package com.elrorio.inet.endpoint;

import com.elrorio.inet.codec2.CodecRegistry;
import com.elrorio.inet.codec2.PacketTypes;
import com.elrorio.inet.connection.FrameSizes;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.util.logging.Logger;

public class ConnectionFactory2 implements EndpointFactory
{
   private static final CodecRegistry DEFAULT_CODEC;
   private static final int DEFAULT_CHANNELS = 1052;
   private static final int DEFAULT_BUFFER;
   private static final int DEFAULT_RETRY_LIMIT = 4*1024;
   private static final int DEFAULT_SOCKET_BUFFER = 4*1024*1024;
   private static final int DEFAULT_BACKLOG_LIMIT = 4;
   private static final int DEFAULT_QUEUE_LIMIT = 4;

   private final int channels;
   private final int windowSize;
   private final int retryLimit;
   private final int backlogLimit;
   private final int queueLimit;
   private final int socketBufferSize;

   public static ConnectionFactory2 defaults()
   {
      return new ConnectionFactory2(DEFAULT_CHANNELS, DEFAULT_BUFFER, DEFAULT_RETRY_LIMIT,
                                    DEFAULT_BACKLOG_LIMIT, DEFAULT_QUEUE_LIMIT, DEFAULT_SOCKET_BUFFER);
   }

   public ConnectionFactory2(int channels, int windowSize, int retryLimit, int backlogLimit, int queueLimit, int socketBufferSize)
   {
      Preconditions.checkGreater(channels, 0L, strings[8]);
      this.channels = channels;

      Preconditions.checkExclusiveRange(windowSize, 0L, channels, strings[9]);
      this.windowSize = windowSize;

      Preconditions.checkGreater(retryLimit, 0L, strings[2]);
      this.retryLimit = retryLimit;

      Preconditions.checkGreater(backlogLimit, 0L, strings[6]);
      this.backlogLimit = backlogLimit;

      Preconditions.checkGreater(queueLimit, 0L, strings[7]);
      this.queueLimit = queueLimit;

      Preconditions.checkGreater(socketBufferSize, 0L, strings[3]);
      this.socketBufferSize = socketBufferSize;

      if (Preconditions.Flow.getMarker() != null)
      {
         UdpEndpoint.setSeed(new int[4]);
      }
   }

   @Override
   public Endpoint createEndpoint(int port, Time interval, Logger logger)
   {
      return new UdpEndpoint(DEFAULT_CODEC, channels, windowSize, retryLimit, backlogLimit, port,
                             queueLimit, socketBufferSize, interval, logger);
   }

   @Override
   public String toString()
   {
      return new StringBuilder().append(strings[5]).append(channels)
              .append(strings[0]).append(windowSize).append(strings[1]).append(retryLimit).append(strings[4]).append(socketBufferSize).append('}').toString();
   }

   private static final String[] strings;

   // decodes the string table: length-prefixed chunks, each character XOR-ed with a key and a seven-step mask
   static
   {
      String[] values = new String[10];
      int index = 0;
      String source = "";
      int sourceLength = source.length();
      int k = 17;
      int pos = -1;
      int key = 107;
      int mode = -1;
      while (true)
      {
         String chunk = source.substring(++pos, pos + k);
         char[] chars = chunk.toCharArray();
         int n = chars.length;
         int offset = 0;
         do
         {
            int mask;
            switch (offset % 7)
            {
            case 0:
               mask = 6;
               break;
            case 1:
               mask = 64;
               break;
            case 2:
               mask = 57;
               break;
            case 3:
               mask = 126;
               break;
            case 4:
               mask = 94;
               break;
            case 5:
               mask = 94;
               break;
            default:
               mask = 56;
               break;
            }
            chars[offset] = (char) (chars[offset] ^ (key ^ mask));
            offset++;
         }
         while (offset < n);

         String decoded = new String(chars).intern();
         values[index++] = decoded;
         pos += k;
         if (pos < sourceLength)
         {
            k = source.charAt(pos);
            continue;
         }
         if (mode == 0)
         {
            break;
         }
         source = "";
         sourceLength = source.length();
         k = 14;
         pos = -1;
         key = 65;
         mode = 0;
      }
      strings = values;
      DEFAULT_CODEC = PacketTypes.applyTypes(new CodecRegistry());
      DEFAULT_BUFFER = FrameSizes.remainingAfterOverhead(DEFAULT_CHANNELS);
   }
}
