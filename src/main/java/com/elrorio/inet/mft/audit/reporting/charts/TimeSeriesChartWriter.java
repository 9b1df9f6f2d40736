package com.elrorio.inet.mft.audit.reporting.charts;

import com.elrorio.util.Assert;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Month;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public class TimeSeriesChartWriter extends ChartReportWriter {

    public static final int PERIOD_MONTH = 0;
    public static final int PERIOD_DAY = 1;
    public static final int PERIOD_HOUR = 2;

    private static final String emptyName = "";

    private Class periodClass;

    public TimeSeriesChartWriter(int period) {
        periodClass = periodClassFor(period);
    }

    public TimeSeriesChartWriter(int period, int imageType) {
        super(imageType);
        periodClass = periodClassFor(period);

    }

    @Override
    protected JFreeChart createChart(Chart chartData) {
        JFreeChart chart = ChartFactory.createXYStepChart(chartData.getTitle(),
                                                          chartData.getKeyLabel(),
                                                          chartData.getValueLabel(),
                                                          buildCollection(chartData),
                                                          PlotOrientation.VERTICAL,
                                                          chartData.isEnabled(),
                                                          chartData.isLabelsVisible(),
                                                          chartData.isGridVisible());

        XYPlot plot = chart.getXYPlot();
        DateAxis xAxis = (DateAxis)plot.getDomainAxis();
        xAxis.setDateFormatOverride(new SimpleDateFormat(strings[2]));
        return chart;
    }

    private XYDataset buildDataset(Chart chartData) {
        int debug = AbstractReportGenerator.debugMode;
        TimeSeriesCollection result = new TimeSeriesCollection();
        TimeSeries series = new TimeSeries(strings[0], periodClass);
        result.addSeries(series);

        for (Iterator iter = chartData.getKeys().iterator(); iter.hasNext();) {
            Date time = (Date) iter.next();
            Number value = chartData.getValues(time)[0];
            series.addOrUpdate(toPeriod(time), value);

            if (debug != 0) {
                break;
            }
        }
        return result;
    }

    private TimeSeriesCollection buildCollection(Chart chartData) {
        int debug = AbstractReportGenerator.debugMode;
        TimeSeriesCollection result = new TimeSeriesCollection();
        TimeSeries series = new TimeSeries(strings[0], periodClass);
        result.addSeries(series);

        for (Iterator iter = chartData.getKeys().iterator(); iter.hasNext();) {
            Date time = (Date) iter.next();
            Number value = chartData.getValues(time)[0];
            series.addOrUpdate(toPeriod(time), value);

            if (debug != 0) {
                break;
            }
        }
        return result;
    }

    private Class periodClassFor(int period) {
        if (PERIOD_MONTH == period)
            return Month.class;
        if (PERIOD_DAY == period)
            return Day.class;
        if (PERIOD_HOUR == period)
            return Hour.class;

        throw new IllegalArgumentException(strings[1]);
    }

    private RegularTimePeriod toPeriod(Date time) {
        Assert.notNull(time);
        return RegularTimePeriod.createInstance(periodClass, time, RegularTimePeriod.DEFAULT_TIME_ZONE);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 23;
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
            chars[i] = (char)(source[i] ^ (i % 5 == 3 ? (char)79 : (i % 5 == 2 ? (char)85 : (i % 5 == 1 ? (char)25 : (i % 5 == 0 ? (char)68 : (char)23)))));

            i++;
            current = chars;
        }

        return new String(chars).intern();
    }

    private static final String[] strings = {
        xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars(""))
    };
}
