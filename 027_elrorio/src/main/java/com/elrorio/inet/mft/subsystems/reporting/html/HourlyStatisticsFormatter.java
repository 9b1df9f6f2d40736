package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.HourlyStatistics;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.ByteFormat.Measurement;

public class HourlyStatisticsFormatter extends HtmlMetricsFormatter {

    
    private static final String TITLE_HOUR = decodeToString(toCharBuffer(""));

    private static final String[] labels = {    	
    	decodeToString(toCharBuffer("")),
        decodeToString(toCharBuffer("")),
        decodeToString(toCharBuffer(""))
	
    };
    
    /**
     * Constructor.
     */
    public HourlyStatisticsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    /**
     * Checks that this formatter supports given type of metrics.
     */
    public boolean supports(Metrics metrics) {
        return HourlyStatistics.class.equals(metrics.getClass());
    }
    
    /**
     * Creates table object, based on given metrics, which contains all data.
     * @param metrics source data object.
     * @return {@link Table}
     */
    @Override
    protected Table createTable(Metrics metrics) {
        int breakFlag = HtmlMetricsFormatter.breakFlag;
        HourlyStatistics statistics = (HourlyStatistics)metrics;
        Object[][] rows = new Object[statistics.getInnerPeriods()][];
        double[] uploads = statistics.getAverageUploads();
        double[] downloads = statistics.getAverageDownloads();
        for (int i = 0, subPeriod = statistics.getInnerPeriods(); i < subPeriod; i++) {
            rows[i] = new Object[] { i, ByteFormat.format(uploads[i]), ByteFormat.format(downloads[i])};
            if (breakFlag !=0) {
            break;
        }
        }
        String[]header = new String[3];
        header[0] = TITLE_HOUR;
        header[1] = labels[0];
        header[2] = labels[2];
               
        return new Table(labels[1], header, rows);
    }

   /**
     * Creates chart object, based on given metrics, which contains all data.
     * @param metrics source data object.
     * @return {@link Chart}
     */
    @Override
    protected Chart createChart(Metrics metrics) {
        int breakFlag = HtmlMetricsFormatter.breakFlag;
        HourlyStatistics statistics = (HourlyStatistics) metrics;
        double[] uploads = statistics.getAverageUploads();
        double[] downloads = statistics.getAverageDownloads();
        Measurement measurement = FormatterTools.equalize(uploads, downloads);
        Chart chart = new Chart(labels[1], TITLE_HOUR, measurement.unit, new String[]{labels[0], labels[2]});
        for (int i = 0, subPeriod = statistics.getInnerPeriods(); i < subPeriod; i++) {
            chart.addValues(i, new Number[]{uploads[i], downloads[i]});
            if (breakFlag !=0) {
            break;
        }
        }
        return chart;
    }
    
     // string decoding
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 5);
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        char[] keys = new char[] {'I', '\036', '\026', ')', '\005'};
        for (int i = 0, numChars = chars.length ; i < numChars ; ++i) {
            char key = keys[i%keys.length];
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    
}
