package com.elrorio.inet;

public class DetailedException extends Exception {
   public DetailedException(String message) {
      super(message);
   }

   public DetailedException(String message, Throwable cause) {
      super(message, cause);
   }

   public DetailedException(Throwable cause) {
      super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
   }
}
