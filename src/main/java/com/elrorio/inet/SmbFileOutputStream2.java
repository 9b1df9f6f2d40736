package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

public class SmbFileOutputStream2 extends OutputStream {
   private static final String accessMode;
   private final SmbRandomAccessFile file;

   public static SmbFileOutputStream2 open(SmbFile smbFile, long position, boolean removeRemainingData) throws Exception {
      SmbRandomAccessFile f = new SmbRandomAccessFile(smbFile, accessMode);

      try {
         try {
            if (removeRemainingData) {
               f.setLength(position);
            }
         } catch (Exception e) {
            throw unwrap(e);
         }

         f.seek(position);
         return new SmbFileOutputStream2(f);
      } catch (Exception e) {
         f.close();
         throw e;
      }
   }

   public SmbFileOutputStream2(SmbRandomAccessFile file) {
      Parameters.assertNotNull(file);
      this.file = file;
   }

   @Override
   public void write(int b) throws IOException {
      this.file.write(b);
   }

   @Override
   public void write(byte[] buffer, int offset, int length) throws IOException {
      this.file.write(buffer, offset, length);
   }

   @Override
   public void close() throws IOException {
      this.file.close();
   }

   // Decodes the obfuscated access mode constant.
   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      boolean decodeNext = length <= 1;
      String decoded;

      while (true) {
         if (decodeNext) {
            int key;
            switch (index % 7) {
            case 0:
               key = 109;
               break;
            case 1:
               key = 101;
               break;
            case 2:
               key = 117;
               break;
            case 3:
               key = 105;
               break;
            case 4:
               key = 7;
               break;
            case 5:
               key = 100;
               break;
            default:
               key = 38;
            }

            chars[index] = (char)(chars[index] ^ (124 ^ key));
            ++index;
            decodeNext = false;
            continue;
         }

         if (length <= index) {
            decoded = new String(chars).intern();
            break;
         }

         decodeNext = true;
      }

      accessMode = decoded;
   }

   private static Exception unwrap(Exception e) {
      return e;
   }
}
