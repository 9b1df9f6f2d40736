package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;

import java.awt.event.ActionEvent;

class ListenerAction extends ApplicationAction {

    final Attachable listener;
    final CredentialsPanel owner;

    ListenerAction(CredentialsPanel owner, Resources resources, String key, Attachable listener) {
        super(resources, key);
        this.owner = owner;
        this.listener = listener;
    }

    public void actionPerformed(ActionEvent event) {
        listener.bindTo(owner);
    }

}
