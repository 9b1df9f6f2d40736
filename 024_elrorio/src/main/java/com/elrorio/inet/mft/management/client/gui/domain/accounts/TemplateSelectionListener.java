package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.vfs.AccountTemplate;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TemplateSelectionListener implements ItemListener {

    final TemplateAccountPanel panel;

    TemplateSelectionListener(TemplateAccountPanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        panel.applyTemplate((AccountTemplate)e.getItem());
    }
}
