package com.elrorio.inet.mft.audit.reporting.charts;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.imagemap.ImageMapUtilities;

public abstract class ChartReportWriter implements ReportExporter {

    private static final String pngFormat = xorDecode(xorChars(""));
    private static final String jpegFormat = xorDecode(xorChars(""));

    // image type: 1 selects JPEG output, anything else PNG
    protected int imageType;

    private static final String[] strings = {
        xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
        xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars(""))
    };

    protected ChartReportWriter() {
        this(0);
    }

    public ChartReportWriter(int imageType) {
        this.imageType = ((imageType == 1) ? imageType : 0);
    }

    protected abstract JFreeChart createChart(Chart chartData);

    public String getTitle() {
        return ((imageType == 1) ? jpegFormat : pngFormat);
    }

    public String exportTo(Chart chartData, File file) throws IOException {
        Assert.notNull(chartData);
        Assert.isFalse(file.isDirectory(), strings[4]);

        ChartRenderingInfo info = saveChartImage(chartData, file);
        StringBuffer s = new StringBuffer();
        s.append(strings[0]).append(file.getName()).append("");
        s.append(strings[3]).append(chartData.getWidth()).append("");
        s.append(strings[5]).append(chartData.getHeight()).append("");

        s.append(strings[2]).append(chartData.getTitle()).append("");

        if (chartData.isLabelsVisible()) {
            // append image map only if labels are present
            s.append(strings[1]).append(file.getName()).append("");
            s.append("");
            s.append(buildImageMap(file.getName(), info));
            if (AbstractReportGenerator.debugMode != 0) {
                s.append("");
            }
        } else {
            s.append("");
        }

        return s.toString();
    }

    protected ChartRenderingInfo saveChartImage(Chart chartData, File file)
                              throws IOException {
        JFreeChart chart = createChart(chartData);
        int width = chartData.getWidth();
        int height = chartData.getHeight();

        ChartRenderingInfo info = new ChartRenderingInfo();
        switch (imageType) {
        case 0:
            ChartUtilities.saveChartAsPNG(file, chart, width, height, info);
            if (AbstractReportGenerator.debugMode != 0) {
                ChartUtilities.saveChartAsJPEG(file, chart, width, height, info);
            }
            break;
        default:
            ChartUtilities.saveChartAsJPEG(file, chart, width, height, info);
            break;
        }
        return info;
    }

    protected String buildImageMap(String fileName, ChartRenderingInfo info) {
        return ImageMapUtilities.getImageMap(fileName, info);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 117;
            return chars;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] source = chars;
        char[] current = source;
        int length = chars.length;
        for (int i = 0; length > i; length = current.length) {

            // This is the code that actually does the decoding
            chars[i] = (char)(source[i] ^ (i % 5 == 3 ? (char)37 : (i % 5 == 2 ? (char)86 : (i % 5 == 1 ? (char)67 : (i % 5 == 0 ? (char)20 : (char)117)))));

            i++;
            current = chars;
        }

        return new String(chars).intern();
    }

}
