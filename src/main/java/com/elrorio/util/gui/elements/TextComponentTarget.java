package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class TextComponentTarget
    implements TextTarget
{

    public TextComponentTarget(JTextComponent textComponent)
    {
        Assert.notNull(textComponent);

        component = textComponent;
    }

    public void insert(String text)
    {
        if (!component.isEnabled() || !component.isEditable())
            return;
        int inserPoint = component.getCaretPosition();
        Document doc = component.getDocument();
        try
        {
            doc.insertString(inserPoint, text, null);
            component.setCaretPosition(inserPoint + text.length());
            component.requestFocus();
        }
        catch (Exception ignored) { }
    }

    private final JTextComponent component;
}
