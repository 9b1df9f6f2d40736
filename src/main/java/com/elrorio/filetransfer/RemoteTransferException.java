package com.elrorio.filetransfer;

public class RemoteTransferException extends TransferException {
      private static final long serialVersionUID = -6494885384586436603L;

      public RemoteTransferException() {
      }

      public RemoteTransferException(String message) {
          super(message);
      }

      public RemoteTransferException(String message, Throwable cause) {
          super(message, cause);
      }

      public RemoteTransferException(Throwable cause) {
          super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
      }
  }
