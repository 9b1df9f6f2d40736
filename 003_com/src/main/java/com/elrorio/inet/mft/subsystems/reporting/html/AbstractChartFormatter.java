package com.elrorio.inet.mft.subsystems.reporting.html;

import java.io.File;
import java.io.IOException;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.imagemap.ImageMapUtilities;

/**
 * Abstract class which implements some common logic for {@link ChartFormatter} implementations.
 *
 */
public abstract class AbstractChartFormatter implements ChartFormatter {

    /**
     * Format of the chart images.
     */
    public enum ImageType {

        PNG("png");

        private final String extension;

        ImageType(String extension) {
            this.extension = extension;
        }

        /**
         * Draws the chart into an image file named <code>name</code> in the given directory.
         *
         * @return the image file.
         */
        public File save(File dir, String name, JFreeChart chart, ChartRenderingInfo info, int width, int height)
                throws IOException {
            File file = new File(dir, name + "." + extension);
            ChartUtilities.saveChartAsPNG(file, chart, width, height, info);
            return file;
        }
    }

    private static int DEFAULT_WIDTH = 640;
    private static int DEFAULT_HEIGHT = 400;

    private static final String[] htmlFragments = {
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars(""))
    };

    protected ImageType imageType;

    public AbstractChartFormatter(ImageType imageType) {
        this.imageType = imageType;
    }

    public String format(Chart data, File destDirectory, String filename) throws IOException {
        ChartRenderingInfo info = new ChartRenderingInfo();
        JFreeChart chart = createChart(data);

        File chartFile = imageType.save(destDirectory, filename, chart, info, DEFAULT_WIDTH, DEFAULT_HEIGHT);

        StringBuffer markup = new StringBuffer();
        markup.append(htmlFragments[0]).append(chartFile.toURL()).append("");
        markup.append(htmlFragments[1]).append(DEFAULT_WIDTH).append("");
        markup.append(htmlFragments[4]).append(DEFAULT_HEIGHT).append("");
        markup.append(htmlFragments[2]).append(data.getTitle()).append("");

        if (data.isGenerateTooltips()) {
            markup.append(htmlFragments[3]).append(chartFile.getName()).append("");

            markup.append("");
            markup.append(ImageMapUtilities.getImageMap(chartFile.getName(), info));
            if (HtmlMetricsFormatter.guardFlag != 0) {
                markup.append("");
            }
        }
        else {
            markup.append("");
        }

        return markup.toString();
    }

    protected abstract JFreeChart createChart(Chart chart);

    private static char[] decodeToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i, length = chars.length;
        for (i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 31;
                    break;
                case 1:
                    chars[i] ^= 113;
                    break;
                case 2:
                    chars[i] ^= 3;
                    break;
                case 3:
                    chars[i] ^= 104;
                    break;
                default:
                    chars[i] ^= 5;
                    break;
            }
        }
        return new String(chars).intern();
    }

}
