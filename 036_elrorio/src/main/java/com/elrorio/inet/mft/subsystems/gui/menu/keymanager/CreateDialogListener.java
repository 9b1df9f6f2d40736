package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateDialogListener implements ActionListener {

    // region Fields

    final PgpKeyPanel pgpKeyPanel;

    // endregion


    // region Constructors

    CreateDialogListener(PgpKeyPanel pgpKeyPanel) {
        this.pgpKeyPanel = pgpKeyPanel;
    }

    // endregion


    @Override
    public void actionPerformed(ActionEvent event) {
        pgpKeyPanel.onImport();
    }

}
