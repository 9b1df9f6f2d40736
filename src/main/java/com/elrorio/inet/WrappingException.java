package com.elrorio.inet;

public class WrappingException extends Exception {
   private static boolean debugFlag;

   static {
      if (isDebugFlag()) {
         setDebugFlag(true);
      }
   }

   public static WrappingException wrap(Exception cause) {
      return cause instanceof WrappingException ? (WrappingException)cause : new WrappingException(cause);
   }

   public WrappingException(String message) {
      super(message);
   }

   public WrappingException(String message, Throwable cause) {
      super(message, cause);
   }

   public WrappingException(Throwable cause) {
      super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
   }

   public static void setDebugFlag(boolean flag) {
      debugFlag = flag;
   }

   public static boolean isDebugFlag() {
      return debugFlag;
   }

   public static boolean isDebugFlagClear() {
      return isDebugFlag() == false;
   }
}
