package com.elrorio.inet.mft.subsystems;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {

    final BuildInfo buildInfo;

    ListSelectionHandler(BuildInfo buildInfo) {
        this.buildInfo = buildInfo;
    }

    public void valueChanged(ListSelectionEvent e) {
        buildInfo.onSelectionChanged();
    }
}
