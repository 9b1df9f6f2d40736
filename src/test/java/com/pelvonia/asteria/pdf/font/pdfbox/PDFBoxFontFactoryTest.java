package com.pelvonia.asteria.pdf.font.pdfbox;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PDFBoxFontFactoryTest {

    private static final String FONT_RESOURCE = "/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void forgetFontsOfOtherTests() {
        PDFBoxFontFactory.setEudcFontFilename("eudc.tte");
        PDFBoxFontFactory.clearRegisteredFonts();
    }

    /** Copies the TrueType font that PDFBox ships into the folder under the given name. */
    static File copyFont(File dir, String name) throws Exception {
        File target = new File(dir, name);
        try (InputStream in = PDFBoxFontFactoryTest.class.getResourceAsStream(FONT_RESOURCE)) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return target;
    }

    @Test
    public void aRegisteredFolderIsFoundByFamilyAndPostScriptName() throws Exception {
        File dir = folder.newFolder("fonts");
        copyFont(dir, "LiberationSans-Regular.TTF");
        Files.write(new File(dir, "readme.txt").toPath(), new byte[]{1});
        PDFBoxFontFactory.register(dir.getPath());

        PDFBoxFontWrapper plain = PDFBoxFontFactory.getFont("Liberation Sans", false, false);
        assertTrue(plain instanceof TrueTypeFontWrapper);
        assertEquals("LiberationSans", plain.getName());
        assertFalse(plain.useArtificialBold());
        assertFalse(plain.useArtificialItalic());
        assertTrue(PDFBoxFontFactory.getFont("LiberationSans", false, false) instanceof TrueTypeFontWrapper);
        assertNull(PDFBoxFontFactory.getFont("No Such Font", false, false));
    }

    @Test
    public void missingStylesAreMadeUpFromTheRegularFontOfAFileNamedRelatively() throws Exception {
        File font = copyFont(folder.getRoot(), "single.ttf");
        PDFBoxFontFactory.register(new File("").getAbsoluteFile().toPath().relativize(font.toPath()).toString());
        PDFBoxFontWrapper bold = PDFBoxFontFactory.getFont("Liberation Sans", true, false);
        assertTrue(bold.useArtificialBold());
        assertFalse(bold.useArtificialItalic());
        PDFBoxFontWrapper italic = PDFBoxFontFactory.getFont("Liberation Sans", false, true);
        assertFalse(italic.useArtificialBold());
        assertTrue(italic.useArtificialItalic());
        PDFBoxFontWrapper both = PDFBoxFontFactory.getFont("Liberation Sans", true, true);
        assertTrue(both.useArtificialBold());
        assertTrue(both.useArtificialItalic());
    }

    @Test
    public void clearingForgetsRegisteredFontsAndMissingPathsAreIgnored() throws Exception {
        PDFBoxFontFactory.register(copyFont(folder.getRoot(), "cleared.ttf").getPath());
        PDFBoxFontFactory.clearRegisteredFonts();
        assertNull(PDFBoxFontFactory.getFont("Liberation Sans", false, false));
        PDFBoxFontFactory.register(new File(folder.getRoot(), "absent").getPath());
        assertNull(PDFBoxFontFactory.getFont("Liberation Sans", false, false));
    }

    @Test
    public void theEudcFontIsAttachedToEveryFontFound() throws Exception {
        File dir = folder.newFolder("eudc");
        copyFont(dir, "regular.ttf");
        copyFont(dir, "custom.tte");
        PDFBoxFontFactory.setEudcFontFilename("custom.tte");
        PDFBoxFontFactory.register(dir.getPath());
        TrueTypeFontWrapper eudc = PDFBoxFontFactory.getFont("Liberation Sans", true, false).getTTEFont();
        assertEquals("eudc", eudc.getName());
        assertTrue(eudc.useArtificialBold());
    }
}
