package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseListener
    implements ActionListener
{

    final FileChooserDialog dialog;

    BrowseListener(FileChooserDialog filechooserdialog)
    {
        dialog = filechooserdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        dialog.browse();
    }
}
