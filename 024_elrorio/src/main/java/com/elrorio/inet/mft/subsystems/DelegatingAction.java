package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;

import java.awt.event.ActionEvent;

/**
* Action that delegates action handling to the handler passed along with the
* constructor.
*/
class DelegatingAction extends ApplicationAction {

    final ServiceSettingsPanel panel;
    final ActionHandler handler;

    DelegatingAction(ServiceSettingsPanel panel, Resources resources, String key, ActionHandler handler) {
        super(resources, key);
        this.panel = panel; this.handler = handler;
    }

    public void actionPerformed(ActionEvent e) {
        handler.handle(panel);
    }
}
