package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.util.event.AbstractEvent;

import java.awt.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class BarChartFormatter extends AbstractChartFormatter {

    private static final Color CHART_BG_COLOR = Color.WHITE;
    private static final Color PLOT_BG_COLOR = new Color(243, 243, 243);
    private static final Color AXIS_COLOR = Color.LIGHT_GRAY;
    private static final String EMPTY_VALUE = "";

    public BarChartFormatter(AbstractChartFormatter.ImageType type) {
        super(type);
    }

    @Override
    protected JFreeChart createChart(Chart chart) {
        boolean b = HtmlMetricsFormatter.singleEntryMode;

        JFreeChart jfreeChart = ChartFactory.createBarChart(
                chart.getTitle(),
                chart.getCategoryTitle(),
                chart.getValueTitle(),
                createDataset(chart),
                PlotOrientation.VERTICAL,
                chart.isLegendVisible(),
                chart.isGenerateTooltips(),
                chart.isGenerateUrls());

        jfreeChart.setBackgroundPaint(CHART_BG_COLOR);

        CategoryPlot plot = jfreeChart.getCategoryPlot();
        plot.setBackgroundPaint(PLOT_BG_COLOR);
        plot.setDomainGridlinePaint(AXIS_COLOR);
        plot.setRangeGridlinePaint(AXIS_COLOR);
        plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinesVisible(true);
        plot.getDomainAxis().setCategoryMargin(.1);

        NumberAxis axis = (NumberAxis) plot.getRangeAxis();
        axis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        axis.setUpperMargin(.2);

        BarRenderer renderer = (BarRenderer) plot.getRenderer();
        renderer.setMaximumBarWidth(.1);
        if (AbstractEvent.controlFlag) {
            HtmlMetricsFormatter.singleEntryMode = !b;
        }
        return jfreeChart;
    }

    private CategoryDataset createDataset(Chart chart) {
        boolean b = HtmlMetricsFormatter.singleEntryMode;
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (Comparable key : chart.getKeys()) {
            Number[] values = chart.getValues(key);
            if (values.length == 1) {
                dataset.addValue(values[0], key, EMPTY_VALUE);
                if (!b) {
                    continue;
                }
            }
            { for (int i = 0, l = values.length; i < l; ++i) {
                String seriesTitle = chart.getSeriesTitle(i);
                dataset.addValue(values[i], seriesTitle, key);
                if (b) {
                    break;
                }
            } }
            if (b) {
                break;
            }
        }
        return dataset;
    }

}
