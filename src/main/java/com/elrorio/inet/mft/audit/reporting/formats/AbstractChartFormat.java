/*
 * Base for chart renderers: a subclass builds a JFreeChart from a ChartModel, and this class saves
 * it as PNG or JPEG into the given file and returns an HTML img tag for it. The image type is
 * fixed at construction. It decides both the encoder and the file extension, so file names built
 * from getFileExtension match the saved format. When tooltips are on, the tag is followed by an
 * image map built from the rendering info collected while saving.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.imagemap.ImageMapUtilities;

public abstract class AbstractChartFormat implements ChartFormat {

    private static final String PNG_EXTENSION = ".png";
    private static final String JPEG_EXTENSION = ".jpg";

    protected int imageType;

    protected AbstractChartFormat() {
        this(IMAGE_PNG);
    }

    public AbstractChartFormat(int imageType) {
        // Any value other than IMAGE_JPEG falls back to PNG, e.g. 7 becomes IMAGE_PNG, so
        // imageType only ever holds one of the two constants.
        this.imageType = (imageType == IMAGE_JPEG) ? imageType : IMAGE_PNG;
    }

    protected abstract JFreeChart createChart(ChartModel model);

    public String getFileExtension() {
        return (imageType == IMAGE_JPEG) ? JPEG_EXTENSION : PNG_EXTENSION;
    }

    public String format(ChartModel model, File image) throws IOException {
        Assert.notNull(model);
        Assert.isFalse(image.isDirectory(), "bad file");
        // The chart is saved first because the image map needs the rendering info that is filled
        // in during the save.
        ChartRenderingInfo renderingInfo = saveChartImage(model, image);
        StringBuffer buf = new StringBuffer();
        buf.append("<img src=\"").append(image.getName()).append("\"");
        buf.append(" width=\"").append(model.getWidth()).append("\"");
        buf.append(" height=\"").append(model.getHeight()).append("\"");
        buf.append(" alt=\"").append(model.getTitle()).append("\"");
        if (model.isGenerateTooltips()) {
            buf.append(" usemap=\"#").append(image.getName()).append("\"");
            buf.append(">");
            buf.append(createImageMap(image.getName(), renderingInfo));
        } else {
            buf.append(">");
        }
        return buf.toString();
    }

    protected ChartRenderingInfo saveChartImage(ChartModel model, File file) throws IOException {
        JFreeChart chart = createChart(model);
        int width = model.getWidth();
        int height = model.getHeight();
        ChartRenderingInfo renderingInfo = new ChartRenderingInfo();
        if (imageType == IMAGE_PNG) {
            ChartUtilities.saveChartAsPNG(file, chart, width, height, renderingInfo);
        } else {
            ChartUtilities.saveChartAsJPEG(file, chart, width, height, renderingInfo);
        }
        return renderingInfo;
    }

    protected String createImageMap(String mapName, ChartRenderingInfo renderingInfo) {
        return ImageMapUtilities.getImageMap(mapName, renderingInfo);
    }
}
