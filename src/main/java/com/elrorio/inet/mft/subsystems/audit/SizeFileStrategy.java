package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Assert;

import java.io.File;

public final class SizeFileStrategy extends RotatingFileStrategy {

      private final long fileSize;

      public SizeFileStrategy(String directory, long newFileSize) {
          super(directory);
          Assert.greater(newFileSize, 0L, errorMessage);
          fileSize = newFileSize;
      }

      public long getFileSize() {
          return fileSize;
      }

      public boolean shouldRotate(File archive) {
          long length = archive.length();
          return (length > fileSize);
      }
    
      private static final String errorMessage = 
              decode(toChars(""));

      private static char[] toChars(String s) {
          char all[] = s.toCharArray();
          if (all.length < 2)
              all[0] = (char)(all[0] ^ 0x1E);
          return all;
      }

      private static String decode(char all[]) {
          for(int i = 0, length = all.length; i < length; i++)
              all[i] = (char)(all[i] ^ (char)(i % 5 <= 1 ? i % 5 > 0 ? 90 : 20 : i % 5 <= 3 ? i % 5 <= 2 ? 32 : 116 : 30));

          return(new String(all)).intern();
      }
}
