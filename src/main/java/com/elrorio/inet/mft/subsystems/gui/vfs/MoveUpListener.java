package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveUpListener
    implements ActionListener
{

    final VirtualFileListPanel panel;

    MoveUpListener(VirtualFileListPanel virtualfilelistpanel)
    {
        panel = virtualfilelistpanel;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        panel.moveUp();
    }
}
