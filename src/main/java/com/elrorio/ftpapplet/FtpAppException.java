package com.elrorio.ftpapplet;

public class FtpAppException extends Exception {
   public FtpAppException() {
   }

   public FtpAppException(String message) {
      super(message);
   }

   public FtpAppException(String message, Throwable cause) {
      super(message, cause);
   }

   public FtpAppException(Throwable cause) {
      super(cause);
   }
}
