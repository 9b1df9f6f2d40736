package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;

import java.awt.event.ActionEvent;

class DelegatingAction extends ApplicationAction {

    @SuppressWarnings("WeakerAccess")
    final EmailSettingsPanel2 panel;

    DelegatingAction(EmailSettingsPanel2 panel, Resources resources, String s) {

        super(resources, s);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        panel.showDialog();
    }
}
