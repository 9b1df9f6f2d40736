package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class TextComponentInserter implements TextSink {
    private final JTextComponent component;

    public TextComponentInserter(JTextComponent component) {
        Assert.notNull(component);
        this.component = component;
    }

    public void insertText(String text) {
        if (!component.isEnabled() || !component.isEditable())
            return;

        int insertPosition = component.getCaretPosition();
        Document document = component.getDocument();
        try {
            document.insertString(insertPosition, text, null);
            component.setCaretPosition(insertPosition + text.length());
            component.requestFocus();
        }
        catch (Exception e) {
            // nothing - do nothing on failure
        }
    }
}
