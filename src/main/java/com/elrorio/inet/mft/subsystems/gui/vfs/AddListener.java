package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddListener
    implements ActionListener
{

    final VirtualFileListPanel panel;

    AddListener(VirtualFileListPanel virtualfilelistpanel)
    {
        panel = virtualfilelistpanel;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        panel.addNew();
    }
}
