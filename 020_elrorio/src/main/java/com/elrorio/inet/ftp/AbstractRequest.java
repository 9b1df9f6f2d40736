package com.elrorio.inet.ftp;

import com.elrorio.util.Checks;
import com.elrorio.util.FtpEventListener;

public abstract class AbstractRequest {
   private static final String validationMessage;

   // Decodes the validation message.
   static {
      char[] chars = "".toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 104;
            break;
         case 1:
            mask = 47;
            break;
         case 2:
            mask = 20;
            break;
         case 3:
            mask = 121;
            break;
         case 4:
            mask = 25;
            break;
         case 5:
            mask = 113;
            break;
         default:
            mask = 124;
            break;
         }

         chars[index] = (char)(chars[index] ^ (55 ^ mask));
      }

      validationMessage = new String(chars).intern();
   }

   public abstract boolean isValid();

   public abstract void execute(ClientProtocolInterpreter interpreter) throws FtpException;

   protected void assertIsPositive(String response) throws FtpException {
      FtpEventListener[] listener = FtpEvent.getListeners();

      try {
         boolean negative = response.startsWith("");
         if (listener != null && !negative) {
            negative = response.startsWith("");
         }

         if (!negative) {
            return;
         }

         throw new FtpException(response);
      } catch (FtpException e) {
         throw passThrough(e);
      }
   }

   protected void assertIsValid() {
      Checks.checkTrue(this.isValid(), validationMessage);
   }

   private static FtpException passThrough(FtpException exception) {
      return exception;
   }
}
