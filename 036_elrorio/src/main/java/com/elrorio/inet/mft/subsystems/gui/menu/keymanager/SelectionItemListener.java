package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionItemListener implements ItemListener {

    // region Fields

    final SelectionTarget selectionTarget;

    // endregion


    // region Constructors

    SelectionItemListener(SelectionTarget selectionTarget) {
        this.selectionTarget = selectionTarget;
    }

    // endregion


    @Override
    public void itemStateChanged(ItemEvent e) {
        selectionTarget.onSelection();
    }

}
