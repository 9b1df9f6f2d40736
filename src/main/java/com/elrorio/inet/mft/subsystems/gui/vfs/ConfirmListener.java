package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener
    implements ActionListener
{

    final FileChooserDialog dialog;

    ConfirmListener(FileChooserDialog filechooserdialog)
    {
        dialog = filechooserdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        dialog.confirm();
    }
}
