package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.AccountTemplate;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AccountTemplateItemListener implements ItemListener {

    final AccountEditPanel2 owner;

    AccountTemplateItemListener(AccountEditPanel2 panel) {
        super();
        owner = panel;
    }

    public void itemStateChanged(ItemEvent event) {
        AccountEditPanel2.applySelectedTemplate(owner, (AccountTemplate) event.getItem());
    }
}
