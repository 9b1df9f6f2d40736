package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextChangeListener implements DocumentListener {

    final ThemeDialog dialog;


    TextChangeListener(ThemeDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void insertUpdate(DocumentEvent evt) {
        dialog.onNameChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent evt) {
        dialog.onNameChanged();
    }

    @Override
    public void changedUpdate(DocumentEvent evt) {
    }
}
