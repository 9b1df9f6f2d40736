package com.elrorio.ftpapplet;

class RowDeletedNotifier  implements Runnable 
{
    final int index;
    final TransferTableModel owner;

    RowDeletedNotifier(TransferTableModel model, int index)
    {
        owner = model;
        this.index = index;
    }

    @Override
    public void run()
    {
        owner.fireTableRowsDeleted( index, index );
    }
}
