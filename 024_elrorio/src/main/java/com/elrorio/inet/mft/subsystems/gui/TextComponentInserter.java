package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class TextComponentInserter implements TextListener {
    private final JTextComponent textComponent;

    public TextComponentInserter(JTextComponent textComponent) {
        Assert.notNull(textComponent);
        this.textComponent = textComponent;
    }

    public void onText(String text) {
        if (textComponent.isEnabled() && textComponent.isEditable()) {
            int caretPosition = textComponent.getCaretPosition();
            Document document = textComponent.getDocument();
            try {
                document.insertString(caretPosition, text, null);
                textComponent.setCaretPosition(caretPosition + text.length());
                textComponent.requestFocus();
            } catch (Exception ignore) {
            }
        }
    }
}
