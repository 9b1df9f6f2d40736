package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.protocol.ServiceMessage;
import com.elrorio.inet.window.ProgressListener;
import com.elrorio.inet.window.Session2;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.connection.MessageConnection;

public class MoveProgressTask implements ProgressTask, ProgressListener {

   private final MessageConnection<ServiceMessage> connection;

   private final TransferSession operation;

   private final VirtualFile file;

   private final Session2 transfer;

   final ProgressCopyMoveHandler owner;

   public MoveProgressTask(ProgressCopyMoveHandler owner, MessageConnection connection, TransferSession operation, VirtualFile file, Session2 transfer) {
      this.owner = owner;
      this.connection = connection;
      this.operation = operation;
      this.file = file;
      this.transfer = transfer;
   }

   @Override
   public int getProgress() {
      return transfer.getProgress();
   }

   @Override
   public void run() {
      owner.operations.beforeMove(operation, file);
      try {
         transfer.execute(this);
         owner.completeMove(connection, operation, file, transfer);
      } catch (Throwable t) {
         owner.handleError(t);
         owner.failMove(connection, operation, file, transfer);
      }
   }

   @Override
   public void cancel() {
      transfer.close();
   }

   @Override
   public void onProgress(Session2 session, long transferred) {
   }

}
