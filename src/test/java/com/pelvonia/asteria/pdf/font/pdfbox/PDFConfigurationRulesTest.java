package com.pelvonia.asteria.pdf.font.pdfbox;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PDFConfigurationRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void write(File dir, String xml) throws Exception {
        Files.write(new File(dir, "aspdf.xconf").toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aNewReadReplacesTheRootsButKeepsACacheSizeItDoesNotName() throws Exception {
        File dir = folder.newFolder();
        write(dir, "<PDFConfiguration>\n  <FontRoot path=\"/fonts/a\"/>\n  <FontCache size=\"25\"/>\n</PDFConfiguration>");
        PDFConfiguration configuration = new PDFConfiguration();
        configuration.setXconfDirectory(dir.getPath());
        assertEquals(Collections.singleton(new File("/fonts/a").getPath()), configuration.getFontRootPaths());
        assertEquals(25, configuration.getFontCacheSize());

        write(dir, "<PDFConfiguration><FontRoot path=\"/fonts/b\"/><FontCache size=\"\"/></PDFConfiguration>");
        // the first read is kept until the configuration is read again
        assertEquals(Collections.singleton(new File("/fonts/a").getPath()), configuration.getFontRootPaths());
        configuration.readConfiguration();
        assertEquals(Collections.singleton(new File("/fonts/b").getPath()), configuration.getFontRootPaths());
        assertEquals(25, configuration.getFontCacheSize());

        write(dir, "<PDFConfiguration><FontRoot path=\"/fonts/b\"/><FontRoot path=\"/fonts/b/\"/></PDFConfiguration>");
        configuration.readConfiguration();
        assertEquals(Collections.singleton(new File("/fonts/b").getPath()), configuration.getFontRootPaths());
        assertEquals(25, configuration.getFontCacheSize());
    }
}
