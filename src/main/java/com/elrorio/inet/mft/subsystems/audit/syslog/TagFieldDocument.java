/*
 * Plain text document that keeps its whole content matching a regular expression, by default up to
 * 32 letters or digits. Each insertion is checked against the text it would produce; a rejected
 * one is dropped with a beep. setPatten compiles a new pattern and empties the document if its
 * current text no longer matches. Removals are not checked.
 */
package com.elrorio.inet.mft.subsystems.audit.syslog;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TagFieldDocument extends PlainDocument {

    /**
     * Matches the whole text, so an empty field is allowed; "ELRORIO" passes, while "my-app" fails
     * on the hyphen and a 33-character tag fails on length.
     */
    private static final String PATTERN = "\\p{Alnum}{0,32}";
    private Matcher matcher;

    public TagFieldDocument() {
        setPatten(PATTERN);
    }

    public TagFieldDocument(AbstractDocument.Content data) {
        super(data);
        setPatten(PATTERN);
    }

    public void setPatten(String regex) {
        // One matcher is kept and reset for every check rather than compiled again each time.
        matcher = Pattern.compile(regex).matcher("");
        try {
            // drop existing text that no longer fits the pattern
            matcher.reset(getText(0, getLength()));
            if (!matcher.matches()) {
                remove(0, getLength());
            }
        } catch (BadLocationException ble) {
            // The range 0 to getLength() is always in bounds, so the checked exception is rethrown
            // as an Error.
            throw new Error(ble.getMessage(), ble);
        }
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        // Checks the full resulting text, not just the inserted piece: with "AB", offset 1 and "x"
        // it tests "AxB", which passes, while "-" would test "A-B" and be refused.
        String text = getText(0, offs) + str + getText(offs, getLength() - offs);
        if (!isValidString(text)) {
            Toolkit.getDefaultToolkit().beep();
        } else {
            super.insertString(offs, str, a);
        }
    }

    private boolean isValidString(String text) {
        // Until a pattern has been compiled, any text is accepted.
        if (matcher != null) {
            matcher.reset(text);
            return matcher.matches();
        }
        return true;
    }
}
