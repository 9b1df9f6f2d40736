package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveListener
    implements ActionListener
{

    final VirtualFileListPanel panel;

    RemoveListener(VirtualFileListPanel virtualfilelistpanel)
    {
        panel = virtualfilelistpanel;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        panel.removeSelected();
    }
}
