package com.elrorio.inet;

public class ChainedException extends Exception {
   public ChainedException(String message) {
      super(message);
   }

   public ChainedException(String message, Throwable cause) {
      super(message, cause);
   }

   public ChainedException(Throwable cause) {
      super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
   }
}
