package com.elrorio.inet.mft.subsystems.reporting.html;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public class TimeChartFormatter extends AbstractChartFormatter {
    public static final int MONTHLY = 0;
    public static final int DAILY = 1;
    public static final int HOURLY = 2;
    private Class timePeriodClass;

    public TimeChartFormatter(AbstractChartFormatter$ImageType imageType, TimeChartFormatter$Period period) {
        super(imageType);
        timePeriodClass = period.getPeriodClass();
    }

    @Override
    protected JFreeChart createChart(Chart chart) {
        JFreeChart ret = ChartFactory.createXYStepChart(chart.getTitle(), chart.getCategoryTitle(), chart.getValueTitle(), createDataset(chart), PlotOrientation.VERTICAL, chart.isLegendVisible(), chart.isGenerateTooltips(), chart.isGenerateUrls());

        DateAxis dateAxis = (DateAxis) ret.getXYPlot().getDomainAxis();
        dateAxis.setDateFormatOverride(new SimpleDateFormat(strings[1]));
        return ret;
    }

    private XYDataset createXYDataset(Chart chart) {
        int exit = HtmlMetricsFormatter.emptyExit;
        TimeSeriesCollection dataset = new TimeSeriesCollection();

        TimeSeries s1 = new TimeSeries(strings[0], timePeriodClass);
        dataset.addSeries(s1);
        for (Date key : (List<Date>) (List) chart.getKeys()) {
            s1.addOrUpdate(getTimePeriod(key), chart.getValues(key)[0]);
            if (exit != 0)
                break;
        }
        return dataset;
    }

    private TimeSeriesCollection createDataset(Chart chart) {
        int exit = HtmlMetricsFormatter.emptyExit;
        final TimeSeriesCollection dataset = new TimeSeriesCollection();
        final TimeSeries s1 = new TimeSeries(strings[0], timePeriodClass);
        dataset.addSeries(s1);
        for (Date key : (List<Date>) (List) chart.getKeys()) {
            s1.addOrUpdate(getTimePeriod(key), chart.getValues(key)[0]);
            if (exit != 0)
            	break;
        }
        return dataset;
    }

    private RegularTimePeriod getTimePeriod(Date date) {
        return RegularTimePeriod.createInstance(timePeriodClass, date, RegularTimePeriod.DEFAULT_TIME_ZONE);
    }


    private static final String[] strings = {decode(toXorChars("")), decode(toXorChars(""))};

    private static char[] toXorChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 36;
        }
        return chars;
    }

    // XOR each character with a key that cycles over five values
    private static String decode(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
