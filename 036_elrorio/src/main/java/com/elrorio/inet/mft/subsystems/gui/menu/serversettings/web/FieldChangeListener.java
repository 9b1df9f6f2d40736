package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FieldChangeListener implements DocumentListener {


    final WebSettingsPanel owner;


    FieldChangeListener(WebSettingsPanel owner) {
        this.owner = owner;
    }


    @Override
    public void insertUpdate(DocumentEvent e) {
        owner.modelChanged(e);
    }


    @Override
    public void removeUpdate(DocumentEvent e) {
        owner.modelChanged(e);
    }


    @Override
    public void changedUpdate(DocumentEvent e) {}

}
