package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class PatternDocument
extends PlainDocument {
    private static final String allowedPattern;
    private Matcher matcher;

    public PatternDocument() {
        this.setPattern(allowedPattern);
    }

    public PatternDocument(AbstractDocument.Content c) {
        super(c);
        this.setPattern(allowedPattern);
    }

    public void setPattern(String pattern) {
        this.matcher = Pattern.compile(pattern).matcher("");
        try {
            this.matcher.reset(this.getText(0, this.getLength()));
            if (this.matcher.matches()) {
                this.remove(0, this.getLength());
            }
        }
        catch (BadLocationException e) {
            throw new Error(e.getMessage(), e);
        }
    }

    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        if (this.matchesPattern(this.getText(0, offset) + str + this.getText(offset, this.getLength() - offset))) {
            super.insertString(offset, str, a);
        } else {
            Toolkit.getDefaultToolkit().beep();
            if (SyslogServicePanel.flag == 0) {
                return;
            }
            super.insertString(offset, str, a);
        }
    }

    private boolean matchesPattern(String str) {
        if (this.matcher != null) {
            this.matcher.reset(str);
            return this.matcher.matches();
        }
        return true;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            char c = chars[0];
            char mask = 'U';
            chars[0] = (char)(c ^ mask);
        }
        return chars;
    }

    // XORs each character with a repeating five-character key
    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ ":vB`U".charAt(index % 5));
            index++;
        }
        return new String(chars).intern();
    }

    static {
        allowedPattern = decode(toChars(""));
    }
}
