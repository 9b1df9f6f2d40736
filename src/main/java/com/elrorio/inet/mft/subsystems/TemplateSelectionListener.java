package com.elrorio.inet.mft.subsystems;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TemplateSelectionListener implements ListSelectionListener {
    final SubstitutionRulesPanel owner;

    TemplateSelectionListener(SubstitutionRulesPanel substitutionRulesPanel) {
        owner = substitutionRulesPanel;
    }

    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        owner.updateButtons();
    }
}
