package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.AccountTemplate;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TemplateItemListener implements ItemListener {

    final AccountFormPanel owner;

    TemplateItemListener(AccountFormPanel owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        AccountFormPanel.applyTemplateTo(owner, (AccountTemplate)e.getItem());
    }
    
}
