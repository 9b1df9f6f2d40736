package com.elrorio.filetransfer;

import com.elrorio.util.Guard;

import java.util.Arrays;

public class FileTransferOperation$ComponentOperation implements FileTransferOperation {
   private final FileTransferOperation[] operations;
   private static final String prefix;

   // Decodes the prefix used by toString().
   static {
      char[] chars = "".toCharArray();
      for (int j = 0; j < chars.length; j++) {
         int mask;
         switch (j % 7) {
            case 0:
               mask = 127;
               break;
            case 1:
               mask = 69;
               break;
            case 2:
               mask = 96;
               break;
            case 3:
               mask = 40;
               break;
            case 4:
               mask = 125;
               break;
            case 5:
               mask = 116;
               break;
            default:
               mask = 49;
               break;
         }
         chars[j] = (char) (chars[j] ^ (53 ^ mask));
      }
      prefix = new String(chars).intern();
   }

   public FileTransferOperation$ComponentOperation(FileTransferOperation... operations) {
      Guard.checkNotNull(operations);
      this.operations = operations;
   }

   @Override
   public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
      FileTransferOperation[] operations = this.operations;
      String marker = FileTransferEvent.getMarker();
      int length = operations.length;
      int i = 0;

      while (i < length) {
         operations[i].applyTo(transfer);
         ++i;
         // A non-null marker stops after the first operation.
         if (marker != null) {
            break;
         }
      }

      return this;
   }

   @Override
   public String toString() {
      return (new StringBuilder()).append(prefix).append(Arrays.toString(this.operations)).append('}').toString();
   }
}
