package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ItemEditDialogCloseAdapter extends WindowAdapter {

    final ItemEditDialog dialog;

    ItemEditDialogCloseAdapter(ItemEditDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        this.dialog.onBrowse();
    }
}
