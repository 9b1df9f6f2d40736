/*
 * AWT action listener that forwards every action event to the CredentialsPanel it holds by calling
 * handleAction. The panel is fixed at construction, so one listener instance always drives the
 * same panel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReverseProxyActionListener2 implements ActionListener {


    final CredentialsPanel credentialsPanel;

    ReverseProxyActionListener2(CredentialsPanel credentialsPanel) {

        this.credentialsPanel = credentialsPanel;
    }

    /**
     * The event's source and command are not read; every action triggers the same handler.
     */
    public void actionPerformed(ActionEvent actionEvent) {

        credentialsPanel.handleAction();
    }

}
