package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EventClassItemListener implements ItemListener {

    final ConditionEditorPanel owner;
    final FunctionSelectorPanel source;

    EventClassItemListener(FunctionSelectorPanel panel, ConditionEditorPanel editor) {
        source = panel;
        owner = editor;
    }

    public void itemStateChanged(ItemEvent e) {
        ConditionEditorPanel.onSourceChanged(source.owner);
    }
}
