package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener
    implements ActionListener
{

    final FileChooserDialog dialog;

    CancelListener(FileChooserDialog filechooserdialog)
    {
        dialog = filechooserdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        dialog.cancel();
    }
}
