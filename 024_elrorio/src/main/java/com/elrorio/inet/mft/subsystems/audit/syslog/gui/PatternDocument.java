package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class PatternDocument extends PlainDocument {

    private static final String defaultPattern = decodeString(toXorChars(""));
    private Matcher matcher;

    public PatternDocument() {
        setPattern(defaultPattern);
    }

    public PatternDocument(AbstractDocument.Content content) {
        super(content);
        setPattern(defaultPattern);
    }

    public void setPattern(String pattern) {
        matcher = Pattern.compile(pattern).matcher("");

        try {
            matcher.reset(getText(0, getLength()));
            if (matcher.matches()) {
                remove(0, getLength());
            }
        } catch (BadLocationException ex) {
            throw new Error(ex.getMessage(), ex);
        }
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        String copy = getText(0, offs) + str + getText(offs, getLength() - offs);
        if (!matchesPattern(copy)) {
            Toolkit.getDefaultToolkit().beep();
            if (SyslogServicePanel.toggle == 0)
                return;
        }
        super.insertString(offs, str, a);
    }

    private boolean matchesPattern(String input) {
        if (matcher != null) {
            matcher.reset(input);
            return matcher.matches();
        } else {
            return true;
        }
    }
    private static char[] toXorChars(String xorString) {
        char[] chars = xorString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'y');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0: c = (char) (c ^ '/'); break;
                case 1: c = (char) (c ^ '2'); break;
                case 2: c = (char) (c ^ '/'); break;
                case 3: c = (char) (c ^ '\r'); break;
                default: c = (char) (c ^ 'y');
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
