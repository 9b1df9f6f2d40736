package com.elrorio.inet.mft.subsystems.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SubsystemEditorSelectionListener implements ListSelectionListener {
    final SubsystemEditor editor;

    SubsystemEditorSelectionListener(SubsystemEditor editor) {
        this.editor = editor;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        this.editor.onSelectionChanged();
    }
}
