package com.pelvonia.asteria.pdf.font.pdfbox;

import org.apache.fontbox.ttf.TTFParser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PDFBoxFontWrapperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void textWidthGrowsWithTheTextAndTheSize() throws Exception {
        TrueTypeFontWrapper font = new TrueTypeFontWrapper(new TTFParser().parse(
                PDFBoxFontFactoryTest.copyFont(folder.getRoot(), "f.ttf")), false, false);
        float hello = font.getTextWidth("Hello", 10);
        assertTrue(hello > 0);
        assertEquals(2 * hello, font.getTextWidth("HelloHello", 10), 0.01);
        assertEquals(2 * hello, font.getTextWidth("Hello", 20), 0.01);
        assertEquals(0, font.getTextWidth("", 10), 0);
        assertEquals(font.getTextWidth("i", 10) * 3, font.getTextWidth("iii", 10), 0.01);
        assertTrue(font.getTextWidth("W", 10) > font.getTextWidth("i", 10));
        font.close();
    }
}
