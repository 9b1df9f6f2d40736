package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.AccountTemplate;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TemplateSelectionListener implements ItemListener {

    final AccountEditorPanel templatePanel;

    TemplateSelectionListener(AccountEditorPanel panel) {
        this.templatePanel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        AccountEditorPanel.loadTemplateInto(templatePanel, (AccountTemplate) e.getItem());
    }
}
