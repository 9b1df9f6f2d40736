package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubsystemEditorRemoveListener implements ActionListener {
    final SubsystemEditor editor;

    SubsystemEditorRemoveListener(SubsystemEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.editor.onRemove();
    }
}
