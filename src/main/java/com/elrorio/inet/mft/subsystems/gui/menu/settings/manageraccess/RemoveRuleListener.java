package com.elrorio.inet.mft.subsystems.gui.menu.settings.manageraccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveRuleListener implements ActionListener {

    final RuleSettingsView view;

    RemoveRuleListener(RuleSettingsView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent ev) {
        view.onRemove();
    }
}
