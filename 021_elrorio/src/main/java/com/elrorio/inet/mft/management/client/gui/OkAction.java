package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction
{
    final ServiceEditorDialog dialog;

    OkAction(ServiceEditorDialog dialog, String name)
    {
        super(name);
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt)
    {
        dialog.onOKAction();
    }

}
