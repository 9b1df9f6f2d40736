/*
 * Builds a vertical bar chart from a ChartModel for AbstractChartFormat to save, with a white
 * chart, a light grey plot and horizontal grid lines only. A key with one value becomes its own
 * series; a key with several values becomes a category with one bar per series.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class BarChartFormat extends AbstractChartFormat {

    private static final Color CHART_BG_COLOR = Color.WHITE;
    private static final Color PLOT_BG_COLOR = new Color(243,243,243);
    private static final Color AXIS_COLOR = Color.LIGHT_GRAY;
    private static final String EMPTY_VALUE = "";

    public BarChartFormat(int imageType) {
        super(imageType);
    }

    protected JFreeChart createChart(ChartModel chartModel) {
        JFreeChart chart = ChartFactory.createBarChart(
                chartModel.getTitle(),
                chartModel.getCategoryTitle(),
                chartModel.getValueTitle(),
                createDataset(chartModel),
                PlotOrientation.VERTICAL,
                chartModel.isLegendVisible(),
                chartModel.isGenerateTooltips(),
                chartModel.isGenerateUrls()
        );
        chart.setBackgroundPaint(CHART_BG_COLOR);
        CategoryPlot plot = chart.getCategoryPlot();
        plot.setBackgroundPaint(PLOT_BG_COLOR);
        plot.setDomainGridlinePaint(AXIS_COLOR);
        plot.setRangeGridlinePaint(AXIS_COLOR);
        plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinesVisible(true);
        CategoryAxis domainAxis = plot.getDomainAxis();
        domainAxis.setCategoryMargin(0.1);
        // The casts rely on createBarChart giving a NumberAxis and a BarRenderer.
        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        // Integer tick units keep the axis labels whole, and the 20% upper margin leaves room
        // above the tallest bar.
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        rangeAxis.setUpperMargin(0.20);
        BarRenderer renderer = (BarRenderer) plot.getRenderer();
        // Caps each bar at 10% of the axis length so that a few bars do not fill the plot.
        renderer.setMaximumBarWidth(0.10);
        return chart;
    }

    private CategoryDataset createDataset(ChartModel chartModel) {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        List rows = chartModel.getKeys();
        for (Iterator r = rows.iterator(); r.hasNext();) {
            Comparable key = (Comparable) r.next();
            Number[] data = chartModel.getValues(key);
            // With one value, the key is the series and the category is empty, so the legend names
            // each key. With several values, e.g. key 3 with [u, d], u goes to series
            // getSeriesTitle(0) and d to getSeriesTitle(1) in category 3, so the model needs a
            // series title for each index; an empty array adds nothing.
            if (data.length == 1) {
                dataset.addValue(data[0], key, EMPTY_VALUE);
            } else {
                for (int d = 0; d < data.length; d++) {
                    String seriesTitle = chartModel.getSeriesTitle(d);
                    dataset.addValue(data[d], seriesTitle, key);
                }
            }
        }
        return dataset;
    }
}
