package com.elrorio.filetransfer;

/**
   * Base class for file transfer exceptions.
   */
public class TransferException extends Exception {
      private static final long serialVersionUID = -3067153238481652621L;

      public static TransferException wrap(Throwable t) {
          return t instanceof TransferException ? (TransferException)t : new TransferException(t);
      }

      public TransferException() {
      }

      public TransferException(String message) {
          super(message);
      }

      public TransferException(String message, Throwable cause) {
          super(message, cause);
      }

      public TransferException(Throwable cause) {
          super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
      }
  }
