package com.pelvonia.asteria.pdf.font.pdfbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PDFBoxFontFactoryRulesTest {

    private static final String FONT_RESOURCE = "/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void forgetFontsOfOtherTests() {
        PDFBoxFontFactory.setEudcFontFilename("eudc.tte");
        PDFBoxFontFactory.clearRegisteredFonts();
    }

    @After
    public void forgetOwnFonts() {
        PDFBoxFontFactory.clearRegisteredFonts();
    }

    private static byte[] fontBytes() throws Exception {
        try (InputStream in = PDFBoxFontFactoryRulesTest.class.getResourceAsStream(FONT_RESOURCE)) {
            return in.readAllBytes();
        }
    }

    /** A TrueType collection holding the shipped font as its one face. */
    private static byte[] collectionOfOneFont() throws Exception {
        byte[] ttf = fontBytes();
        int header = 16;
        ByteBuffer out = ByteBuffer.allocate(header + ttf.length);
        out.put("ttcf".getBytes("US-ASCII")).putInt(0x00010000).putInt(1).putInt(header).put(ttf);
        // Table offsets in a collection count from the start of the collection file.
        int tables = out.getShort(header + 4) & 0xffff;
        for (int i = 0; i < tables; i++) {
            int at = header + 12 + i * 16 + 8;
            out.putInt(at, out.getInt(at) + header);
        }
        return out.array();
    }

    @Test
    public void aFaceOfACollectionIsRegisteredAndReadFromTheCollectionFile() throws Exception {
        File dir = folder.newFolder("ttc");
        Files.write(new File(dir, "fonts.TTC").toPath(), collectionOfOneFont());
        PDFBoxFontFactory.register(dir.getPath());

        PDFBoxFontWrapper font = PDFBoxFontFactory.getFont("Liberation Sans", false, true);
        assertTrue(font instanceof TrueTypeFontWrapper);
        assertEquals("LiberationSans", font.getName());
        assertTrue(font.useArtificialItalic());
        assertNotNull(PDFBoxFontFactory.getFont("LiberationSans", false, false));
    }

    @Test
    public void aBrokenFontFileIsSkippedAndTheOthersAreStillRegistered() throws Exception {
        File dir = folder.newFolder("mixed");
        Files.write(new File(dir, "broken.ttf").toPath(), new byte[] {1, 2, 3, 4});
        Files.write(new File(dir, "broken.ttc").toPath(), new byte[] {5, 6, 7, 8});
        Files.write(new File(dir, "good.ttf").toPath(), fontBytes());
        PDFBoxFontFactory.register(dir.getPath());

        assertEquals("LiberationSans", PDFBoxFontFactory.getFont("Liberation Sans", false, false).getName());
    }

    @Test
    public void theFirstFileOfAStyleIsKeptAndAFontThatCannotBeReadIsNotFound() throws Exception {
        File first = folder.newFile("first.ttf");
        File second = folder.newFile("second.ttf");
        Files.write(first.toPath(), fontBytes());
        Files.write(second.toPath(), fontBytes());
        PDFBoxFontFactory.register(first.getPath());
        PDFBoxFontFactory.register(second.getPath());

        assertTrue(first.delete());
        // The second file registered the same family and style, so it was not taken.
        assertNull(PDFBoxFontFactory.getFont("Liberation Sans", false, false));
    }
}
