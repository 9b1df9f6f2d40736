package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener
    implements ActionListener
{

    final FileChooserDialog dialog;

    RefreshListener(FileChooserDialog filechooserdialog)
    {
        dialog = filechooserdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        dialog.refresh();
    }
}
