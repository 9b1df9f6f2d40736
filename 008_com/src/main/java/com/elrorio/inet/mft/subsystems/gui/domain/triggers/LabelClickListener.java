package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

class LabelClickListener extends MouseAdapter {

    final TriggerEditorView editorView;

    LabelClickListener(TriggerEditorView editorView) {
        this.editorView = editorView;
    }

    /**
     * Passes the clicked label to the editor view.
     *
     * @param event the mouse event.
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        editorView.onLabelClicked((JLabel) event.getSource());
    }
}
