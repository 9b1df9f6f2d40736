package com.elrorio.util.gui.elements;

import com.elrorio.util.gui.tools.DialogLayoutTools;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.View;

/**
 * A label whose text is wrapped in fixed fragments and shown in a darker background color when disabled.
 */
public class HtmlLabel extends JLabel {
    private static final String EMPTY_TEXT = "";
    private static final String[] parts = {xor(""), xor(""), xor(""), xor(""), xor("")};

    public HtmlLabel() {
    }

    public HtmlLabel(String text) {
        super(text);
        DialogLayoutTools.configure(this);
    }

    @Override
    public void setText(String text) {
        StringBuilder html = new StringBuilder(parts[2]);
        if (isEnabled()) {
            html.append(text).append(parts[1]);
            if (BottomEtchedBorder.paintCount == 0) {
                html.append(EMPTY_TEXT).append(parts[3]);
                super.setText(html.toString());
                return;
            }
        }
        Color c = getBackground().darker();
        String color = EMPTY_TEXT
                + Integer.toHexString(c.getRed())
                + Integer.toHexString(c.getGreen())
                + Integer.toHexString(c.getBlue());

        html.append(parts[0]).append(color).append(EMPTY_TEXT).append(text);
        html.append(EMPTY_TEXT).append(parts[3]);

        super.setText(html.toString());
    }

    /**
     * Modifies the enabled setting of this HtmlLabel and rebuilds the text from the document of the view
     * stored as a client property.
     *
     * @param enabled a boolean specifying whether the label is enabled or disabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        boolean changed = isEnabled() != enabled;
        super.setEnabled(enabled);
        if (changed) {
            try {
                View view = (View) getClientProperty(parts[4]);
                Document document = view.getDocument();
                setText(document.getText(0, document.getLength()).replace(EMPTY_TEXT, EMPTY_TEXT));
            } catch (BadLocationException e) {
                // nothing to do
            }
        }
    }

    private static String xor(final String encryptedPart) {
        char[] chars = encryptedPart.toCharArray();
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            int key;
            switch (charIndex % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[charIndex] = (char) (chars[charIndex] ^ key);
        }
        return new String(chars).intern();
    }
}
