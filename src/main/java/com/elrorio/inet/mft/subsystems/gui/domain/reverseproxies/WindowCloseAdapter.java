/*
 * Window listener that cancels the credentials panel when its window is closing. All other window
 * events keep WindowAdapter's empty defaults.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
    final CredentialsPanel credentialsPanel;

    WindowCloseAdapter(CredentialsPanel credentialsPanel) {
        this.credentialsPanel = credentialsPanel;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        credentialsPanel.cancel();
    }
}
