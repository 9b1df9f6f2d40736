package com.elrorio.ftpapplet;

class RowsUpdatedTask implements Runnable {
   final int startIndex;
   final int endIndex;
   final TransferTableModel model;

   RowsUpdatedTask(TransferTableModel model, int startIndex, int endIndex) {
      this.model = model;
      this.startIndex = startIndex;
      this.endIndex = endIndex;
   }

   public void run() {
      this.model.fireTableRowsUpdated(this.startIndex, this.endIndex);
   }
}
