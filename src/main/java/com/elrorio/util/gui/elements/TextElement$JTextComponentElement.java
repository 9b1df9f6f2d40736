package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * The JTextComponentElement wraps the manipulation of a
 * <code>JTextComponent</code> to insert text into the component. This
 * class allows other components to manipulate a <code>JTextComponent</code>
 * via this interface without needing to import specific javax.swing.text
 * packages.
 */
public class TextElement$JTextComponentElement implements TextElement {

    private final JTextComponent base;

    /**
     * Constructor
     *
     * @param base The <code>JTextComponent</code> base component that
     * this class will perform the text insertion on.
     */
    public TextElement$JTextComponentElement(JTextComponent base) {
        Assert.notNull(base);

        this.base = base;
    }

    /**
     * Performs the insertion of text on the underlying text element.
     * This implementation will insert the supplied String text into the
     * underlying <code>JTextComponent</code> and then position the
     * carat appropriately and set the focus. If the text element is
     * disaabled of <code>non-editable</code> then the text insertion will
     * not be performed.
     *
     * @param text The text to be inserted
     */
    public void insertText(String text) {
        if (base.isEnabled() && base.isEditable()) {
            int   position = base.getCaretPosition();
            Document doc   = base.getDocument();

            try {
                doc.insertString(position, text, null);
                base.setCaretPosition(position + text.length());
                base.requestFocus();
            } catch (Exception e) {
                // Ignore...
            }
        }
    }
}
