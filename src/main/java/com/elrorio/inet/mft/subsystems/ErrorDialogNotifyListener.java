package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ErrorDialogNotifyListener implements ActionListener
{
    final ErrorDialog2 dialog;

    ErrorDialogNotifyListener(ErrorDialog2 dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ev)
    {
        dialog.notifyListener();
    }
}
