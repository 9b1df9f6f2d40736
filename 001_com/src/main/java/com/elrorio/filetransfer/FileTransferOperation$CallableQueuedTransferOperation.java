package com.elrorio.filetransfer;

import com.elrorio.util.Guard;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

public class FileTransferOperation$CallableQueuedTransferOperation implements Callable<FileTransferOperation$CallableQueuedTransferOperation> {
   public final FileTransferOperation operation;
   public final BlockingQueue<FileTransfer> transferQueue;
   private static final String[] strings;

   // Decodes the string table used by toString().
   static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0010';
      int offset = -1;
      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
               case 0:
                  mask = 35;
                  break;
               case 1:
                  mask = 80;
                  break;
               case 2:
                  mask = 118;
                  break;
               case 3:
                  mask = 78;
                  break;
               case 4:
                  mask = 109;
                  break;
               case 5:
                  mask = 17;
                  break;
               default:
                  mask = 3;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (80 ^ mask));
         }
         decoded[count++] = new String(chars).intern();
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         break;
      }
      strings = decoded;
   }

   public FileTransferOperation$CallableQueuedTransferOperation(FileTransferOperation operation, BlockingQueue<FileTransfer> transferQueue) {
      Guard.checkNotNull(operation);
      this.operation = operation;
      Guard.checkNotNull(transferQueue);
      this.transferQueue = transferQueue;
   }

   @Override
   public FileTransferOperation$CallableQueuedTransferOperation call() throws Exception {
      FileTransfer transfer = this.transferQueue.take();
      try {
         this.operation.applyTo(transfer);
         return this;
      } finally {
         this.transferQueue.put(transfer);
      }
   }

   @Override
   public String toString() {
      return (new StringBuilder()).append(strings[1]).append(this.operation).append(strings[0]).append(this.transferQueue).append('}').toString();
   }
}
