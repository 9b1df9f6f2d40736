/*
 * Action listener that forwards every action event to the controller's test(), without reading the
 * event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestActionHandler implements ActionListener {
    final AftpPartnerController controller;

    TestActionHandler(AftpPartnerController controller) {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        controller.test();
    }
}
