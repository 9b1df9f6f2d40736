package com.pelvonia.asteria.pdf.font.pdfbox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

public class PDFConfigurationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PDFConfiguration read(String xml) throws Exception {
        File dir = folder.newFolder();
        Files.write(new File(dir, "aspdf.xconf").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        PDFConfiguration configuration = new PDFConfiguration();
        configuration.setXconfDirectory(dir.getPath());
        configuration.readConfiguration();
        return configuration;
    }

    @Test
    public void readsFontRootsAndCacheSizeFromTheDirectory() throws Exception {
        PDFConfiguration configuration = read("<PDFConfiguration version=\"1.0\">"
                + "<FontRoot path=\"/fonts/a\"/><FontRoot path=\"\"/><FontRoot path=\"/fonts/b/\"/>"
                + "<FontCache size=\"25\"/></PDFConfiguration>");
        assertEquals(new HashSet<>(Arrays.asList(new File("/fonts/a").getPath(), new File("/fonts/b").getPath())),
                configuration.getFontRootPaths());
        assertEquals(25, configuration.getFontCacheSize());
    }

    @Test
    public void badCacheSizeOrRootElementLeaveTheDefaults() throws Exception {
        assertEquals(-1, read("<PDFConfiguration><FontCache size=\"many\"/></PDFConfiguration>").getFontCacheSize());
        PDFConfiguration wrongRoot = read("<Other><FontRoot path=\"/fonts/a\"/><FontCache size=\"3\"/></Other>");
        assertEquals(Collections.emptySet(), wrongRoot.getFontRootPaths());
        assertEquals(-1, wrongRoot.getFontCacheSize());
        PDFConfiguration missing = new PDFConfiguration();
        missing.setXconfDirectory(folder.newFolder().getPath());
        assertEquals(Collections.emptySet(), missing.getFontRootPaths());
    }
}
