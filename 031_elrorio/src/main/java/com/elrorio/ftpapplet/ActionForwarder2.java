package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder2  implements ActionListener 
{
    final SettingsDialog2 owner;

    ActionForwarder2(SettingsDialog2 dialog)
    {
        owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        owner.hideDialog();
    }
}
