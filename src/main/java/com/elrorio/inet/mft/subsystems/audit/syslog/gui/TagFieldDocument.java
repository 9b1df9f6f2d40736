package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class TagFieldDocument extends PlainDocument {

    private static final String TAG_PATTERN = decodeString(toCharBuffer(""));

    private Matcher matcher;

    public TagFieldDocument() {
        this.setPatten(TAG_PATTERN);
    }

    public TagFieldDocument(AbstractDocument.Content content) {
        super(content);

        this.setPatten(TAG_PATTERN);
    }

    public void setPatten(String patten) {
        matcher = Pattern.compile(patten).matcher("");
        try {
            matcher.reset(getText(0, getLength()));
            if (matcher.matches()) {
                remove(0, getLength());
            }
        } catch (BadLocationException e) {
            throw new Error(e.getMessage(), e);
        }
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        String newValue = getText(0, offs) + str + getText(offs, getLength() - offs);

        if (!isValidString(newValue)) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        super.insertString(offs, str, a);
    }

    private boolean isValidString(String newval) {
        if (matcher != null) {
            matcher.reset(newval);
            return matcher.matches();
        }
        return true;
    }


    private static char[] toCharBuffer(String in) {
        char[] buffer = in.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 16;
        }
        return buffer;
    }

    // Decodes a string constant stored XOR-ed with a repeating five-value key.
    private static String decodeString(char[] in) {
        char[] chars = in;
        for (int i = 0, length = in.length; i < length; i++) {
            char ch = chars[i];
            int param = 0;
            switch (i % 5) {
                case 0:
                    param = 107;
                    break;
                case 1:
                    param = 20;
                    break;
                case 2:
                    param = 75;
                    break;
                case 3:
                    param = 70;
                    break;
                default:
                    param = 16;
            }
            chars[i] = (char) (ch ^ param);
        }
        return (new String(chars)).intern();
    }
}
