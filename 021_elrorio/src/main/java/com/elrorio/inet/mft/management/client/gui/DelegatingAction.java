package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DelegatingAction extends AbstractAction {

    final ServiceEditorDialog owner;

    DelegatingAction(ServiceEditorDialog owner, String caption) {
        super(caption);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        ServiceEditorDialog.triggerCancel(owner);
    }
}
