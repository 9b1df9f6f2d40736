/*
 * List selection listener that calls the controller's selectionChanged() on every event.
 * Intermediate events while the selection is still adjusting trigger it too.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionHandler implements ListSelectionListener {
    final AftpPartnerController controller;

    TableSelectionHandler(AftpPartnerController controller) {
        this.controller = controller;
    }

    public void valueChanged(ListSelectionEvent event) {
        controller.selectionChanged();
    }
}
