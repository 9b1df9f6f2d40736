package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditListener
    implements ActionListener
{

    final VirtualFileListPanel panel;

    EditListener(VirtualFileListPanel virtualfilelistpanel)
    {
        panel = virtualfilelistpanel;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        panel.editSelected();
    }
}
