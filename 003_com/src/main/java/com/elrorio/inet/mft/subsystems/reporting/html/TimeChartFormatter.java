package com.elrorio.inet.mft.subsystems.reporting.html;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public class TimeChartFormatter extends AbstractChartFormatter {

    public static final int MONTHLY = 0;
    public static final int DAILY = 1;
    public static final int HOURLY = 2;

    private Class timePeriodClass;

    private static final String[] labels = {
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
    };


    public TimeChartFormatter(ImageType imageType, Period period) {
        super(imageType);
        timePeriodClass = period.getPeriodClass();
    }

    @Override
    protected JFreeChart createChart(Chart inputChart) {
        JFreeChart chart = ChartFactory.createXYStepChart(
                inputChart.getTitle(),
                inputChart.getCategoryTitle(),
                inputChart.getValueTitle(),
                createDataset(inputChart),
                PlotOrientation.VERTICAL,
                inputChart.isLegendVisible(),
                inputChart.isGenerateTooltips(),
                inputChart.isGenerateUrls()
        );

        XYPlot plot = chart.getXYPlot();
        DateAxis axis = (DateAxis) plot.getDomainAxis();
        axis.setDateFormatOverride(new SimpleDateFormat(labels[1]));

        return chart;
    }

    private XYDataset createXYDataset(Chart chart) {
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        TimeSeries series = new TimeSeries(labels[0], timePeriodClass);
        dataset.addSeries(series);

        for (Date key : (List<Date>) (List) chart.getKeys()) {
            series.addOrUpdate(getTimePeriod(key), chart.getValues(key)[0]);
        }

        return dataset;
    }

    private TimeSeriesCollection createDataset(Chart chart) {
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        TimeSeries uploads = new TimeSeries(labels[0], timePeriodClass);
        dataset.addSeries(uploads);

        for (Date key : (List<Date>) (List) chart.getKeys()) {
            RegularTimePeriod period = getTimePeriod(key);
            uploads.addOrUpdate(period, chart.getValues(key)[0]);
        }

        return dataset;
    }

    private RegularTimePeriod getTimePeriod(Date timeStamp) {
        return RegularTimePeriod.createInstance(timePeriodClass, timeStamp, RegularTimePeriod.DEFAULT_TIME_ZONE);
    }


    private static char[] decodeToChars(String encodedText) {
        char[] buf = encodedText.toCharArray();
        if (buf.length < 2) buf[0] = (char) (((int) buf[0])^1);
        return buf;
    }

    private static String decodeString(char[] buf) {
        for (int i = 0, length = buf.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    buf[i] = (char) (buf[i] ^ 30);
                    break;
                case 1:
                    buf[i] = (char) (buf[i] ^ 49);
                    break;
                case 2:
                    buf[i] = (char) (buf[i] ^ 32);
                    break;
                case 3:
                    buf[i] = (char) (buf[i] ^ 44);
                    break;
                default:
                    buf[i] = (char) (buf[i] ^ 1);
            }
        }
        return new String(buf).intern();
    }
}
