package com.elrorio.util.gui.elements;

import com.elrorio.util.gui.tools.UITools;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.View;

public class MarkedLabel extends JLabel {

    public MarkedLabel() {
        super();
    }

    public MarkedLabel(String text) {
        super(text);
        UITools.fixComponentSize(this);
    }

    @Override
    public void setText(String text) {
        StringBuilder mBuilder = new StringBuilder(markup[0]);
        if (isEnabled()) {
            mBuilder.append(text).append(markup[2]);
            if (!ContextAction.breakLoops) {
                mBuilder.append(MARK).append(markup[1]);
                super.setText(mBuilder.toString());
                return;
            }
        }

        Color bg = getBackground().darker();
        String _text = MARK + Integer.toHexString(bg.getRed()) + Integer.toHexString(bg.getGreen()) + Integer.toHexString(bg.getBlue());
        mBuilder.append(markup[3]).append(_text).append(MARK).append(text);
        mBuilder.append(MARK).append(markup[1]);

        super.setText(mBuilder.toString());
    }


    @Override
    public void setEnabled(boolean enable) {
        boolean resetText = enable != isEnabled();
        super.setEnabled(enable);

        if (resetText) {
            Document doc;
            try {
                doc = ((View)getClientProperty(markup[4])).getDocument();
                setText(doc.getText(0, doc.getLength()).replace(MARK, MARK));
            } catch (BadLocationException ignore) {
            }
        }
    }

    private static final String MARK = "";

    public static int markCount = 0;

    private static final String[] markup = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // Reverses the XOR obfuscation applied to string constants
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
