package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;

import java.awt.event.ActionEvent;

class ListenerAction extends ApplicationAction {

    final ChangeListener2 listener;

    final SettingsPanel2 settingsPanel;


    ListenerAction(SettingsPanel2 settingsPanel, Resources resources, String name, ChangeListener2 listener) {
        super(resources, name);
        this.settingsPanel = settingsPanel;
        this.listener = listener;
    }

    public void actionPerformed(ActionEvent e) {
        listener.onClose();
    }
}
