package com.elrorio.inet.mft.subsystems.gui.menu.settings.manageraccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditRuleListener implements ActionListener {

    final RuleSettingsView view;

    EditRuleListener(RuleSettingsView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent ev) {
        view.onEdit();
    }
}
