/*
 * Renders a chart model as a JFreeChart XY step chart whose x axis is time, bucketed by month, day
 * or hour. The constructor fixes the bucketing once, as a JFreeChart time-period class cached in
 * static fields. createChart then builds one time series from the model's Date keys and formats
 * the date axis to match that bucketing.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.util.Assert;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public class TimeChartFormat extends AbstractChartFormat {

    /**
     * Only these three timePeriodType codes are accepted; any other value makes both constructors
     * throw IllegalArgumentException.
     */
    public static final int MONTHLY = 0;
    public static final int DAILY = 1;
    public static final int HOURLY = 2;

    private static final String EMPTY_VALUE = "";

    /**
     * Set once by the constructor and read when building the dataset, creating periods and
     * choosing the axis pattern.
     */
    private Class timePeriodClass;

    public TimeChartFormat(int timePeriodType) {
        timePeriodClass = getTimePeriodClass(timePeriodType);
    }

    public TimeChartFormat(int timePeriodType, int chartType) {
        super(chartType);
        timePeriodClass = getTimePeriodClass(timePeriodType);
    }

    protected JFreeChart createChart(ChartModel model) {
        JFreeChart freeChart = ChartFactory.createXYStepChart(model.getTitle(),
                model.getCategoryTitle(),
                model.getValueTitle(),
                this.createDataset(model),
                PlotOrientation.VERTICAL,
                model.isLegendVisible(),
                model.isGenerateTooltips(),
                model.isGenerateUrls());

        XYPlot xyPlot = freeChart.getXYPlot();
        DateAxis dateAxis = (DateAxis) xyPlot.getDomainAxis();

        // The pattern is chosen by identity with the cached static classes, which works because
        // getTimePeriodClass returns those same objects; a monthly format falls through to "MMM
        // yyyy" even while hourClass or dayClass is still null.
        String pattern = timePeriodClass == hourClass ? "dd MMM yyyy HH:mm"
                : timePeriodClass == dayClass ? "dd MMM yyyy" : "MMM yyyy";
        dateAxis.setDateFormatOverride(new SimpleDateFormat(pattern));
        return freeChart;
    }

    /**
     * Builds the same single-series collection as createDataset, but returns it as the XYDataset
     * interface.
     */
    private XYDataset createXYDataset(ChartModel model) {
        TimeSeriesCollection ds = new TimeSeriesCollection();
        TimeSeries timeSeries = new TimeSeries("Some legend", timePeriodClass);
        ds.addSeries(timeSeries);

        for (Iterator iterator = model.getKeys().iterator(); iterator.hasNext();) {
            Date date = (Date) iterator.next();
            RegularTimePeriod period = getTimePeriod(date);

            Number number = model.getValues(date)[0];
            timeSeries.addOrUpdate(period, number);
        }

        return ds;
    }

    /**
     * Each key must be a Date, and only element 0 of its values is plotted. Keys in one period
     * collide through addOrUpdate, and the later key in iteration order wins: with HOURLY, 10:05 →
     * 3 then 10:40 → 7 leaves one 10:00 point of 7.
     */
    private TimeSeriesCollection createDataset(ChartModel model) {
        TimeSeriesCollection ds = new TimeSeriesCollection();
        TimeSeries timeSeries = new TimeSeries("Some legend", timePeriodClass);
        ds.addSeries(timeSeries);

        for (Iterator iterator = model.getKeys().iterator(); iterator.hasNext();) {
            Date date = (Date) iterator.next();
            RegularTimePeriod period = getTimePeriod(date);

            Number number = model.getValues(date)[0];
            timeSeries.addOrUpdate(period, number);
        }

        return ds;
    }

    /**
     * Loads the period class by name on first request and stores it in the matching static field,
     * so later instances reuse the same Class object.
     */
    private Class getTimePeriodClass(int timePeriodType) {
        if (MONTHLY == timePeriodType) {
            return null == monthClass ? (monthClass = loadClass("org.jfree.data.time.Month")) : monthClass;
        }

        if (DAILY == timePeriodType) {
            return null == dayClass ? (dayClass = loadClass("org.jfree.data.time.Day")) : dayClass;
        }

        if (HOURLY == timePeriodType) {
            return null == hourClass ? (hourClass = loadClass("org.jfree.data.time.Hour")) : hourClass;
        }

        throw new IllegalArgumentException("unknown time period");
    }

    /**
     * A null date fails the assertion before it reaches JFreeChart. Periods are computed in
     * RegularTimePeriod's default time zone.
     */
    private RegularTimePeriod getTimePeriod(Date date) {
        Assert.notNull(date);
        return RegularTimePeriod.createInstance(timePeriodClass, date, RegularTimePeriod.DEFAULT_TIME_ZONE);
    }

    static Class monthClass;
    static Class dayClass;
    static Class hourClass;

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError with the ClassNotFoundException
     * as its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
