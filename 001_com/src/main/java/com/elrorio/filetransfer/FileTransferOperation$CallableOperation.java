package com.elrorio.filetransfer;

import com.elrorio.util.Guard;

import java.util.concurrent.Callable;

public class FileTransferOperation$CallableOperation implements Callable<FileTransferOperation$CallableOperation> {
   public final FileTransferOperation operation;
   public final FileTransfer transfer;
   private static final String[] strings;

   // Decodes the string table used by toString().
   static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u001d';
      int offset = -1;
      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
               case 0:
                  mask = 16;
                  break;
               case 1:
                  mask = 116;
                  break;
               case 2:
                  mask = 47;
                  break;
               case 3:
                  mask = 74;
                  break;
               case 4:
                  mask = 76;
                  break;
               case 5:
                  mask = 93;
                  break;
               default:
                  mask = 54;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (31 ^ mask));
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

   public FileTransferOperation$CallableOperation(FileTransferOperation operation, FileTransfer transfer) {
      Guard.checkNotNull(operation);
      this.operation = operation;
      Guard.checkNotNull(transfer);
      this.transfer = transfer;
   }

   @Override
   public FileTransferOperation$CallableOperation call() throws Exception {
      this.operation.applyTo(this.transfer);
      return this;
   }

   @Override
   public String toString() {
      return (new StringBuilder()).append(strings[0]).append(this.operation).append(strings[1]).append(this.transfer).append('}').toString();
   }
}
