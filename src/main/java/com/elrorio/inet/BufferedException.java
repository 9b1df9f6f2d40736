package com.elrorio.inet;

public class BufferedException extends Exception {
   public static BufferedException wrap(Throwable cause) {
      return cause instanceof BufferedException ? (BufferedException)cause : new BufferedException(cause);
   }

   public BufferedException() {
   }

   public BufferedException(String message) {
      super(message);
   }

   public BufferedException(String message, Throwable cause) {
      super(message, cause);
   }

   public BufferedException(Throwable cause) {
      super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
   }

   public static void setBuffer(int[] buffer) {
      BufferedException.buffer = buffer;
   }

   public static int[] getBuffer() {
      return buffer;
   }

   private static int[] buffer;

   static {
      if (getBuffer() == null) {
         setBuffer(new int[5]);
      }
   }
}
