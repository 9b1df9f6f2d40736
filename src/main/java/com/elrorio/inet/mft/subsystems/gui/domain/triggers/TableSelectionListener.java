package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    final TriggerPanel outer;

     TableSelectionListener(TriggerPanel outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        outer.onSelectionChanged();
    }
}
