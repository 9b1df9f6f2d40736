package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class TagFieldDocument extends PlainDocument {

    private static final String PATTERN = decodeString(toXorChars(""));

    private Matcher matcher;

    public TagFieldDocument() {
        setPatten(PATTERN);
    }

    public TagFieldDocument(AbstractDocument.Content c) {
        super(c);
        setPatten(PATTERN);
    }

    public void setPatten(String patternString) {
        Pattern patten = Pattern.compile(patternString);
        matcher = patten.matcher("");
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
    public void insertString(int offset, String str, AttributeSet attrSet) throws BadLocationException {
        String temp = getText(0, offset) + str + getText(offset, getLength() - offset);
        if (!isValidString(temp)) {
            Toolkit.getDefaultToolkit().beep();
            if (!SyslogServicePanel.allowInvalidInput) {
                return;
            }
        }
        super.insertString(offset, str, attrSet);
    }

    private boolean isValidString(String tempStr) {
        if (matcher != null) {
            matcher.reset(tempStr);
            return matcher.matches();
        } else {
            return true;
        }
    }


    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    private static String decodeString(char[] input) {
        char[] output = input;
        for (int i = 0, length = output.length; i < length; i++) {
            int bitMask;
            switch (i % 5) {
                case 0:
                    bitMask = 86;
                    break;
                case 1:
                    bitMask = 31;
                    break;
                case 2:
                    bitMask = 86;
                    break;
                case 3:
                    bitMask = 67;
                    break;
                default:
                    bitMask = 39;
                    break;
            }
            output[i] ^= (char) bitMask;
        }
        return new String(output).intern();
    }
}
