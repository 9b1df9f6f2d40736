package com.elrorio.inet.mft.audit.reporting.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbstractChartFormatTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static DefaultChartModel model() {
        DefaultChartModel model = new DefaultChartModel("Uploads", "User", "Files", new String[0], 200, 100, true);
        model.addValue("alice", 3);
        model.addValue("bob", 5);
        return model;
    }

    private static int firstByte(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return in.read();
        } finally {
            in.close();
        }
    }

    @Test
    public void unknownImageTypesFallBackToPng() throws Exception {
        assertEquals(".jpg", new BarChartFormat(ChartFormat.IMAGE_JPEG).getFileExtension());
        assertEquals(".png", new BarChartFormat(ChartFormat.IMAGE_PNG).getFileExtension());
        BarChartFormat unknown = new BarChartFormat(7);
        assertEquals(".png", unknown.getFileExtension());
        File image = folder.newFile("chart.png");
        unknown.format(model(), image);
        assertEquals(0x89, firstByte(image));
        File jpeg = folder.newFile("chart.jpg");
        new BarChartFormat(ChartFormat.IMAGE_JPEG).format(model(), jpeg);
        assertEquals(0xFF, firstByte(jpeg));
    }

    @Test
    public void theImageTagNamesTheFileWithoutItsFolder() throws Exception {
        File image = new File(folder.getRoot(), "uploads.png");
        String tag = new BarChartFormat(ChartFormat.IMAGE_PNG).format(model(), image);
        assertEquals("<img src=\"uploads.png\" width=\"200\" height=\"100\" alt=\"Uploads\">", tag);
        assertTrue(image.length() > 0);
    }

    @Test
    public void tooltipsAddAnImageMapNamedLikeTheFile() throws Exception {
        DefaultChartModel model = model();
        model.setGenerateTooltips(true);
        String tag = new BarChartFormat(ChartFormat.IMAGE_PNG).format(model, new File(folder.getRoot(), "map.png"));
        assertTrue(tag, tag.startsWith("<img src=\"map.png\" width=\"200\" height=\"100\" alt=\"Uploads\" usemap=\"#map.png\">"));
        assertTrue(tag, tag.contains("<map id=\"map.png\" name=\"map.png\">"));
        assertTrue(tag, tag.contains("<area "));
    }

    @Test
    public void aFolderIsNoImageFile() throws Exception {
        try {
            new BarChartFormat(ChartFormat.IMAGE_PNG).format(model(), folder.getRoot());
            fail("a folder cannot take the image");
        } catch (IllegalArgumentException expected) {
        }
    }
}
