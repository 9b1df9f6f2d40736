package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownListener
    implements ActionListener
{

    final VirtualFileListPanel panel;

    MoveDownListener(VirtualFileListPanel virtualfilelistpanel)
    {
        panel = virtualfilelistpanel;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        panel.moveDown();
    }
}
