package com.elrorio.inet.mft.subsystems.audit.syslog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TagFieldDocumentTest {

    private static String text(TagFieldDocument document) throws Exception {
        return document.getText(0, document.getLength());
    }

    @Test
    public void onlyLettersAndDigitsUpTo32CharactersAreTaken() throws Exception {
        TagFieldDocument document = new TagFieldDocument();
        document.insertString(0, "mft01", null);
        document.insertString(3, "X", null);
        assertEquals("mftX01", text(document));
        document.insertString(6, "-x", null);
        document.insertString(0, " ", null);
        assertEquals("mftX01", text(document));
        document.insertString(6, "abcdefghijklmnopqrstuvwxyz", null);
        assertEquals(32, document.getLength());
        document.insertString(32, "z", null);
        assertEquals("mftX01abcdefghijklmnopqrstuvwxyz", text(document));
    }

    @Test
    public void aNewPatternClearsTextThatNoLongerFits() throws Exception {
        TagFieldDocument document = new TagFieldDocument();
        document.insertString(0, "abc123", null);
        document.setPatten("[a-z0-9]*");
        assertEquals("abc123", text(document));
        document.setPatten("[a-z]*");
        assertEquals("", text(document));
        document.insertString(0, "9", null);
        assertEquals("", text(document));
    }
}
