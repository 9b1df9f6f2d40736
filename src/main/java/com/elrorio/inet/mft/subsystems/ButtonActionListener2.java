package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener2
    implements ActionListener
{

    final SelectionDialog selectionDialog;

    ButtonActionListener2(SelectionDialog selectiondialog)
    {
        selectionDialog = selectiondialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        selectionDialog.notifyCancel();
    }
}
