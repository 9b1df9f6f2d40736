package com.pelvonia.asteria.pdf.font.pdfbox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PDFBoxFontMapperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void configure() throws Exception {
        File fonts = folder.newFolder("fonts");
        PDFBoxFontFactoryTest.copyFont(fonts, "LiberationSans-Regular.ttf");
        File conf = folder.newFolder("conf");
        Files.write(new File(conf, "aspdf.xconf").toPath(), ("<PDFConfiguration><FontRoot path=\""
                + fonts.getPath() + "\"/><FontCache size=\"5\"/></PDFConfiguration>").getBytes(StandardCharsets.UTF_8));
        PDFBoxFontMapper.setXconfDirectory(conf.getPath());
    }

    @Test
    public void fontsOfTheConfiguredRootsAreFoundAndCached() throws Exception {
        configure();
        PDFBoxFontWrapper font = PDFBoxFontMapper.getFont("Liberation Sans", false, false);
        assertTrue(font instanceof TrueTypeFontWrapper);
        assertSame(font, PDFBoxFontMapper.getFont("Liberation Sans", false, false));
        assertNull(PDFBoxFontMapper.getFont("No Such Font", false, false));
    }

    @Test
    public void textWidthIgnoresLineBreaksAndHeightSpansAscentToDescent() throws Exception {
        configure();
        PDFBoxFontWrapper font = PDFBoxFontMapper.getFont("Liberation Sans", false, false);
        float width = PDFBoxFontMapper.getTextWidth("Hello", "Liberation Sans", 10, false, false);
        assertTrue(width > 0);
        assertEquals(width, PDFBoxFontMapper.getTextWidth("Hel\r\nlo", "Liberation Sans", 10, false, false), 0.001);
        assertEquals(width, PDFBoxFontMapper.getTextWidth(font, "He\nllo", 10), 0.001);
        assertEquals(0, PDFBoxFontMapper.getTextWidth("Hello", "No Such Font", 10, false, false), 0);
        assertEquals(font.getAscent(12) - font.getDescent(12), PDFBoxFontMapper.getFontHeight(font, 12), 0.001);
        assertTrue(font.getDescent(12) < 0);
    }
}
