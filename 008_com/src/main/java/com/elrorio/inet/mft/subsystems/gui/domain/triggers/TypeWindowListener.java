package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TypeWindowListener extends WindowAdapter {

    final TriggerEditorView editorView;

    TypeWindowListener(TriggerEditorView editorView) {
        this.editorView = editorView;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        editorView.onCancel();
    }
}
