/*
 * Turns a window-closing request into a cancel on the given ProxyDialog, so closing the window
 * acts as a cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProxyWindowAdapter extends WindowAdapter {

    final ProxyDialog dialog;

    ProxyWindowAdapter(ProxyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }

}
