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

    
    private static final String[] labels = {
        xorDecode(toCharKeyed("")), 
        xorDecode(toCharKeyed("")), 
        xorDecode(toCharKeyed("")),
        xorDecode(toCharKeyed("")),
        xorDecode(toCharKeyed(""))
    };

    /**
     * Constructor.
     */
    public AbstractChartFormatter(ImageType imageType) {
        this.imageType = imageType;
    }
    
    /**
     * Formatting chart.
     */
    public String format(Chart chart, File resultsDir, String name) throws IOException {
        
        ChartRenderingInfo info = new ChartRenderingInfo();
        File file = imageType.save(resultsDir, name, createChart(chart), info, DEFAULT_WIDTH, DEFAULT_HEIGHT);

        StringBuffer sb = new StringBuffer();
        sb.append(labels[3]).append(file.toURL()).append("");
        sb.append(labels[1]).append(DEFAULT_WIDTH).append("");
        sb.append(labels[4]).append(DEFAULT_HEIGHT).append("");
        sb.append(labels[0]).append(chart.getTitle()).append("");
        if (chart.isGenerateTooltips()) {
            sb.append(labels[2]).append(file.getName()).append("");

            sb.append("");
            sb.append(ImageMapUtilities.getImageMap(file.getName(), info));
            if (HtmlMetricsFormatter.breakFlag !=0) {
            sb.append("");
            }
        } else {
            sb.append("");                
        }

        return sb.toString();
    }

    /**
     * Creates graphical chart object.
     * @param chart {@link Chart}, which contains data.
     * @return {@link JFreeChart}
     */
    abstract protected JFreeChart createChart(Chart chart);

    // string decoding
    private static char[] toCharKeyed(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 69);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] keys = new char[] {'u', 'u', 'f', 'Q', 'E'};
        for (int i = 0, numChars = chars.length ; i < numChars ; ++i) {
            char key = keys[i%keys.length];
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    
    
}
