/*
 * Turns AWT action events into model calls: every actionPerformed call leads to exactly one
 * ReverseProxyModel.performAction call.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {

    //~ Instance fields ----------------------------------------------------------------------------

    final ReverseProxyModel model;

    //~ Constructors -------------------------------------------------------------------------------

    ActionForwarder(ReverseProxyModel model) {
        this.model = model;
    }

    //~ Methods ------------------------------------------------------------------------------------

    public void actionPerformed(ActionEvent event) {
        // The event's source and command are ignored, so every component bound to this listener
        // triggers the same model action.
        model.performAction();
    }
}
