package com.elrorio.inet.mft.subsystems.reporting.html;

import java.awt.Color;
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

public class BarChartFormatter extends AbstractChartFormatter {
    private static final Color CHART_BG_COLOR = Color.WHITE;
    private static final Color PLOT_BG_COLOR = new Color(243, 243, 243);
    private static final Color AXIS_COLOR = Color.LIGHT_GRAY;
    private static final String EMPTY_VALUE = "";

    public BarChartFormatter(ImageType imageType) {
        super(imageType);
    }

    @Override
    protected JFreeChart createChart(Chart chart) {
        JFreeChart c = ChartFactory.createBarChart(chart.getTitle(), chart.getCategoryTitle(),
                chart.getValueTitle(), createDataset(chart), PlotOrientation.VERTICAL,
                chart.isLegendVisible(), chart.isGenerateTooltips(), chart.isGenerateUrls());
        c.setBackgroundPaint(CHART_BG_COLOR);

        CategoryPlot p = c.getCategoryPlot();
        p.setBackgroundPaint(PLOT_BG_COLOR);
        p.setDomainGridlinePaint(AXIS_COLOR);
        p.setRangeGridlinePaint(AXIS_COLOR);
        p.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
        p.setDomainGridlinesVisible(false);
        p.setRangeGridlinesVisible(true);

        CategoryAxis domainAxis = p.getDomainAxis();
        domainAxis.setCategoryMargin(0.1);

        NumberAxis axis = (NumberAxis) p.getRangeAxis();
        axis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        axis.setUpperMargin(0.2);

        BarRenderer rend = (BarRenderer) p.getRenderer();
        rend.setMaximumBarWidth(0.1);
        return c;
    }

    private CategoryDataset createDataset(Chart chart) {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (Comparable key : (List<Comparable>) (List) chart.getKeys()) {
            Number[] values = chart.getValues(key);
            if (values.length == 1) {
                dataset.addValue(values[0], key, EMPTY_VALUE);
            } else {
                for (int j = 0; j < values.length; j++) {
                    String series = chart.getSeriesTitle(j);
                    dataset.addValue(values[j], series, key);
                }
            }
        }
        return dataset;
    }
}
