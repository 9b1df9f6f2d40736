package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class TagFieldDocument extends PlainDocument {

    private static final String PATTERN = decodeString(encodeChars(""));
    private Matcher m;

    public TagFieldDocument() {
        setPatten(PATTERN);
    }

    public TagFieldDocument(AbstractDocument.Content c) {
        super(c);
        setPatten(PATTERN);
    }

    public void setPatten(String patternString) {
        Pattern p = Pattern.compile(patternString);
        m = p.matcher("");
        try {
            m.reset(getText(0, getLength()));
            if (m.matches()) {
                remove(0, getLength());
            }
        } catch (BadLocationException e) {
            throw new Error(e.getMessage(), e);
        }
    }

    @Override
    public void insertString(int offset, String s, AttributeSet attribute) throws BadLocationException {
        String proposedContent = getText(0, offset);
        proposedContent += s;
        proposedContent += getText(offset, getLength() - offset);

        if (!isValidString(proposedContent)) {
            Toolkit.getDefaultToolkit().beep();
            if (!SyslogServicePanel.invertFlag) {
                return;
            }
        }

        super.insertString(offset, s, attribute);
    }

    private boolean isValidString(String s) {
        if (m != null) {
            m.reset(s);
            return m.matches();
        } else {
            return true;
        }
    }

    // First step of restoring a masked string constant
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    // Reverses the positional XOR mask of a string constant
    private static String decodeString(char[] encodedChars) {
        for (int i = 0, size = encodedChars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    encodedChars[i] ^= 50;
                    break;
                case 1:
                    encodedChars[i] ^= 74;
                    break;
                case 2:
                    encodedChars[i] ^= 73;
                    break;
                case 3:
                    encodedChars[i] ^= 31;
                    break;
                default:
                    encodedChars[i] ^= 88;
            }
        }
        return new String(encodedChars).intern();
    }
}
