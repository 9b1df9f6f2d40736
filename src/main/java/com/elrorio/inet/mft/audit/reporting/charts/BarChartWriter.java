package com.elrorio.inet.mft.audit.reporting.charts;

import java.awt.Color;
import java.util.Iterator;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class BarChartWriter extends ChartReportWriter {

    private static final Color chartBackground = Color.WHITE;
    private static final Color plotBackground = new Color(243, 243, 243);
    private static final Color gridlineColor = Color.LIGHT_GRAY;

    public BarChartWriter(int imageType) {
        super(imageType);
    }

    @Override
    protected JFreeChart createChart(Chart chartData) {
        JFreeChart chart = ChartFactory.createBarChart(chartData.getTitle(),
                                                       chartData.getKeyLabel(),
                                                       chartData.getValueLabel(),
                                                       createDataset(chartData),
                                                       PlotOrientation.VERTICAL,
                                                       chartData.isEnabled(),
                                                       chartData.isLabelsVisible(),
                                                       chartData.isGridVisible());
        chart.setBackgroundPaint(chartBackground);
        CategoryPlot plot = chart.getCategoryPlot();

        plot.setBackgroundPaint(plotBackground);
        plot.setDomainGridlinePaint(gridlineColor);
        plot.setRangeGridlinePaint(gridlineColor);

        plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinesVisible(true);

        plot.getDomainAxis().setCategoryMargin(0.1);
        NumberAxis range = (NumberAxis)plot.getRangeAxis();
        range.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        range.setUpperMargin(0.20);

        BarRenderer renderer = (BarRenderer)plot.getRenderer();
        renderer.setMaximumBarWidth(0.1);
        return chart;
    }

    private CategoryDataset createDataset(Chart chartData) {
        int debug = AbstractReportGenerator.debugMode;
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (Iterator iter = chartData.getKeys().iterator(); iter.hasNext();) {
            Comparable k = (Comparable) iter.next();
            Number[] v = chartData.getValues(k);

            // a single value goes into one shared category
            if (v.length == 1) {
                dataset.addValue(v[0], k, emptyLabel);
                if (debug == 0) {
                    continue;
                }
            }

            // add each value under its series label
            int index = 0;
            int count = v.length;
            while (index < count) {
                String label = chartData.getLabel(index);
                dataset.addValue(v[index], label, k);
                index++;
                if (debug != 0) {
                    break;
                }
            }

            if (debug != 0) {
                break;
            }
        }

        return dataset;
    }

    private static final String emptyLabel = "";
}
