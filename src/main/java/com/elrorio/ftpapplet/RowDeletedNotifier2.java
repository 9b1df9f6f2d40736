package com.elrorio.ftpapplet;

class RowDeletedNotifier2 implements Runnable
{
  final int index;
  final TransferTableModel model;

  RowDeletedNotifier2( TransferTableModel model, int index )
  {
    this.model = model;
    this.index = index;
  }

  public void run()
  {
    model.fireTableRowsDeleted( index, index );
  }
}
