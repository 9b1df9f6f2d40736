package com.elrorio.inet.mft.subsystems.reporting.html;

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

public class TimeChartFormatter extends AbstractChartFormatter {

    public static final int MONTHLY = 0;
    public static final int DAILY = 1;
    public static final int HOURLY = 2;
    //~ Instance fields ------------------------------------------------------------------------------------------------

    private Class timePeriodClass;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public TimeChartFormatter(AbstractChartFormatter.ImageType type, TimeChartFormatter.Period period) {
        super(type);
        timePeriodClass = period.getPeriodClass();
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    protected JFreeChart createChart(Chart ch) {
        JFreeChart fChart = ChartFactory.createXYStepChart(
                ch.getTitle(),
                ch.getCategoryTitle(),
                ch.getValueTitle(),
                createDataset(ch),
                PlotOrientation.VERTICAL,
                ch.isLegendVisible(),
                ch.isGenerateTooltips(),
                ch.isGenerateUrls());

        XYPlot plot = fChart.getXYPlot();
        ((DateAxis) plot.getDomainAxis()).setDateFormatOverride(new SimpleDateFormat(_CS[1]));

        return fChart;
    }

    private XYDataset createXYDataset(Chart c) {
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        TimeSeries series = new TimeSeries(_CS[0], timePeriodClass);
        dataset.addSeries(series);

        for (Iterator i = c.getKeys().iterator(); i.hasNext();) {
            Date dt = (Date) i.next();
            Number value = c.getValues(dt)[0];
            series.addOrUpdate(getTimePeriod(dt), value);

            if (HtmlMetricsFormatter.breakFlag != 0)
                break;
        }

        return dataset;
    }

    private TimeSeriesCollection createDataset(Chart c) {
        TimeSeriesCollection col = new TimeSeriesCollection();
        TimeSeries series = new TimeSeries(_CS[0], timePeriodClass);

        col.addSeries(series);

        for (Iterator i = c.getKeys().iterator(); i.hasNext();) {
            Date dt = (Date) i.next();
            Number value = c.getValues(dt)[0];
            series.addOrUpdate(getTimePeriod(dt), value);

            if (HtmlMetricsFormatter.breakFlag != 0)
                break;
        }

        return col;
    }

    private RegularTimePeriod getTimePeriod(Date d) {
        return RegularTimePeriod.createInstance(timePeriodClass, d, RegularTimePeriod.DEFAULT_TIME_ZONE);
    }
private static final String[] _CS = {
	                   unscramble (toScrambledChars ("")),
			   unscramble (toScrambledChars ("")),
		  } ;
	
	private static char[]
	toScrambledChars
	(String s)
	{ char[] k = s.toCharArray () ;
	  if (k.length < 2) k[0] ^= 11 ;
	  return k ; }
	
	private static String
	unscramble
	(char[] s)
	{ int l;
	  for (l = 0; l < s.length; ++l)
	  { s[l] ^= (int)
		    (
		      ((l % 5) == 0) ? 112 :
		      ((l % 5) == 1) ? 67 :
		      ((l % 5) == 2) ? 80 :
		      ((l % 5) == 3) ? 34 : 11
		    ); }
	  return new String (s).intern (); }

}
