package com.elrorio.inet.mft.subsystems.reporting.html;

import java.io.File;
import java.io.IOException;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.imagemap.ImageMapUtilities;

public abstract class AbstractChartFormatter implements ChartFormatter {

    private static int DEFAULT_WIDTH = 640;
    private static int DEFAULT_HEIGHT = 400;
    protected ImageType imageType;
    private static final String[] labels = new String[]{
        decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars(""))};

    public AbstractChartFormatter(ImageType imageType) {
        this.imageType = imageType;
    }

    public String format(Chart chart, File targetFolder, String imageFileName) throws IOException {
        ChartRenderingInfo renderingInfo = new ChartRenderingInfo();
        File actualPicture = imageType.save(targetFolder, imageFileName, createChart(chart), renderingInfo, DEFAULT_WIDTH, DEFAULT_HEIGHT);
        StringBuffer buffer = new StringBuffer();
        buffer.append(labels[4]).append(actualPicture.toURL()).append("");
        buffer.append(labels[1]).append(DEFAULT_WIDTH).append("");
        buffer.append(labels[0]).append(DEFAULT_HEIGHT).append("");
        buffer.append(labels[3]).append(chart.getTitle()).append("");
        if (chart.isGenerateTooltips()) {
            buffer.append(labels[2]).append(actualPicture.getName()).append("");
            buffer.append("");
            buffer.append(ImageMapUtilities.getImageMap(actualPicture.getName(), renderingInfo));
            if (HtmlMetricsFormatter.breakFlag != 0) {
                buffer.append("");
            }
        }
        else { buffer.append(""); }
        return buffer.toString();
    }

    protected abstract JFreeChart createChart(Chart chart);

    // Flips the single character of a one-character string before decoding.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // Decodes the characters with a repeating five-value XOR key.
    private static String decodeChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char n;
            switch (i % 5) {
                case 0: {
                    n = 6;
                    break;
                }
                case 1: {
                    n = 87;
                    break;
                }
                case 2: {
                    n = 115;
                    break;
                }
                case 3: {
                    n = 46;
                    break;
                }
                default: {
                    n = 124;
                    break;
                }
            }
            chars[i] ^= n;
        }
        return new String(chars).intern();
    }
}
