package com.elrorio.inet.mft.subsystems.gui.vfs;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionForwarder
    implements ListSelectionListener
{

    final VirtualFileListPanel panel;

    ListSelectionForwarder(VirtualFileListPanel virtualfilelistpanel)
    {
        panel = virtualfilelistpanel;
    }

    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        panel.updateButtonStates();
    }
}
